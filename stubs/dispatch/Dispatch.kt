// Stand-in for camera-camera2 (camera-pipe integration) pieces that CapturePipelineTorchCorrection calls:
// the camera properties (DispatchContext), UseCaseThreads (ThreadFlagHolder), TorchControl
// (CameraStateHolder), the capture pipeline (CaptureSession, CaptureSessionImpl) and its pending
// capture (PendingCapture).
// Also a stand-in for a merged library lambda class under the name the code uses: kind 25 delivers a
// value to an Observable's observer.
package dispatch

import cameracore.StateObserver
import core.Config
import core.StreamInfo
import kotlinx.coroutines.CoroutineScope

fun interface DispatchContext {
    fun isFlashAvailable(): Boolean
}

class ThreadFlagHolder(@JvmField val scope: CoroutineScope)

class TorchState(@Volatile var value: Int) {
    fun currentValue(): Int = value
}

open class CameraStateHolder {
    @JvmField
    val torchState = TorchState(0)

    // Turns the torch off and on again once the given captures are done.
    open suspend fun restoreTorch(outputs: List<*>) {
        torchState.value = 0
        torchState.value = 1
    }
}

interface CaptureSession {
    fun setMode(streamUseCase: Int)

    suspend fun submit(
        surfaces: List<StreamInfo>,
        templateType: Int,
        captureConfig: Config,
        flashMode: Int,
        aeMode: Int,
        afMode: Int
    ): List<*>

    fun createCapture(templateType: Int, flashMode: Int): PendingCapture
}

// No camera device runs here: a submit hands back the surfaces it was given as its outputs.
class CaptureSessionImpl(@JvmField val session: CaptureSession) {
    var mode = 0

    suspend fun submit(
        surfaces: List<StreamInfo>,
        templateType: Int,
        captureConfig: Config,
        flashMode: Int,
        aeMode: Int,
        afMode: Int
    ): List<*> = surfaces.toList()
}

class PendingCapture(@JvmField val impl: CaptureSessionImpl, @JvmField val templateType: Int, @JvmField val flashMode: Int)

class ActivityTask(private val kind: Int, private val first: Any?, private val second: Any?) : Runnable {
    override fun run() {
        (first as StateObserver).onNewData(second)
    }
}
