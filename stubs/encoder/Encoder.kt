// Stand-ins for CameraX camera-video's encoder under the names the code uses: EncoderImpl
// (ShapeTagHolder), its state (CodecState), surface input (SurfaceCodec), the observable input
// state (ShapeTag), the callback holder (EdgeTag), EncoderCallback (RecorderListener) with its
// EncodeException (RecorderError), and the runnable that notifies it (ListenerNotifier).
package encoder

import android.media.MediaCodec
import android.os.Bundle
import cameracore.StateObserver
import java.util.concurrent.Executor

enum class CodecState { CONFIGURED, STARTED, PAUSED, PENDING_START, PENDING_START_PAUSED, PENDING_RELEASE, ERROR, RELEASED }

/** The encoder's surface input. */
class SurfaceCodec

class ShapeTagHolder(
    @JvmField val mediaCodec: MediaCodec,
    @JvmField val encoderInput: Any?,
    @JvmField val logTag: String,
) {
    @JvmField var codecState = CodecState.CONFIGURED
    @JvmField var forceStop = false
    @JvmField var stopInsteadOfFlush = false
    @JvmField var codecHalted = false

    fun setState(state: CodecState) {
        codecState = state
    }

    fun start() {
        mediaCodec.start()
        codecHalted = false
        setState(CodecState.STARTED)
    }

    fun pause() {
        mediaCodec.setParameters(Bundle().apply { putInt(MediaCodec.PARAMETER_KEY_SUSPEND, 1) })
        setState(CodecState.PAUSED)
    }

    fun reset() {
        mediaCodec.reset()
        codecHalted = false
    }

    fun doRelease() {
        mediaCodec.release()
        setState(CodecState.RELEASED)
    }
}

class EdgeTag(@JvmField val encoder: ShapeTagHolder)

/** An observable value and the observers registered on it, each with its executor. */
class ShapeTag(@JvmField var currentValue: Any?) {
    @JvmField val observers: MutableMap<StateObserver, Executor> = LinkedHashMap()
}

open class RecorderListener {
    open fun onError(error: RecorderError) {}

    open fun onEncodeStart() {}
}

class RecorderError(message: String?, cause: Throwable?) : Exception(message, cause)

class ListenerNotifier(private val listener: RecorderListener?, private val kind: Int) : Runnable {
    override fun run() {
        requireNotNull(listener).onEncodeStart()
    }
}
