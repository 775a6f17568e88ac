// Stand-in for CameraX's feature group.
package d0

open class c_2
