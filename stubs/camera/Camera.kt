// Stand-in for CameraX's CameraInfo as the camerax plugin hands it over.
package camera

interface CameraHandle
