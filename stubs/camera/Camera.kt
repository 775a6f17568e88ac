// Stand-in for CameraX's CameraInfo as the camerax plugin hands it over (CameraHandle), CameraX
// preview pieces under the names the code uses (Preview.SurfaceProvider as SurfaceProvider,
// SurfaceRequest, SurfaceRequest.TransformationInfo and its listener), and camera-pipe's id check.
// Also stand-ins for CameraX's cancelled-operation exception and a closeable camera resource.
package camera

import android.graphics.Rect
import android.util.Size
import android.view.Surface
import java.util.concurrent.Executor
import java.util.function.Consumer

interface CameraHandle

interface SurfaceProvider {
    fun onSurfaceRequested(request: SurfaceRequest)
}

/** A camera's request for a surface of [resolution]. */
class SurfaceRequest(val resolution: Size) {
    /** What became of a provided surface: [code] is one of the RESULT_ constants. */
    class Result(val code: Int, val surface: Surface)

    @Volatile
    var surface: Surface? = null
        private set

    /**
     * Hands [surface] to the camera; [listener] hears on [executor] when the camera no longer
     * uses it. Only the first surface is taken; a later one is returned at once, unused.
     */
    fun provideSurface(surface: Surface, executor: Executor, listener: Consumer<Result>) {
        synchronized(this) {
            if (this.surface == null) {
                this.surface = surface
                return
            }
        }
        executor.execute { listener.accept(Result(RESULT_SURFACE_ALREADY_PROVIDED, surface)) }
    }

    companion object {
        const val RESULT_SURFACE_ALREADY_PROVIDED = 3
    }
}

class TransformationInfo(val cropRect: Rect, val rotationDegrees: Int, val targetRotation: Int)

interface TransformationInfoListener {
    fun onTransformationInfoUpdate(info: TransformationInfo)
}

// camera-pipe's camera id check.
object CameraIds {
    @JvmStatic
    fun validate(cameraId: String) {
        require(cameraId.isNotEmpty()) { "Camera id must not be empty" }
    }
}

class CancelledOperationException(message: String?) : Exception(message)

fun interface CloseableResource {
    fun close()
}
