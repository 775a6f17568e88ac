// Stand-in for CameraX's CameraInfo as the camerax plugin hands it over, and camera-pipe's id check.
package camera

interface CameraHandle

// camera-pipe's camera id check.
object CameraIds {
    @JvmStatic
    fun validate(cameraId: String) {
        require(cameraId.isNotEmpty()) { "Camera id must not be empty" }
    }
}
