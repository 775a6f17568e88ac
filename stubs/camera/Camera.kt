// Stand-ins for CameraX's CameraInfo as the camerax plugin hands it over, its cancelled-operation
// exception and a closeable camera resource.
package camera

interface CameraHandle

class CancelledOperationException(message: String?) : Exception(message)

fun interface CloseableResource {
    fun close()
}
