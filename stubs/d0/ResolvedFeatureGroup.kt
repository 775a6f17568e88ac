// Stand-in for CameraX's ResolvedFeatureGroup.
package d0

open class ResolvedFeatureGroup
