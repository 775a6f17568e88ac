// Stand-ins for CameraX's cancelled-operation exception and a closeable camera resource.
package camera

class CancelledOperationException(message: String?) : Exception(message)

fun interface CloseableResource {
    fun close()
}
