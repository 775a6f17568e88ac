// Stand-ins for CameraX camera-video's encoder: EncoderImpl, its state (CodecState), surface input
// (SurfaceCodec), its ByteBufferInput (the observable input state) and MediaCodecCallback,
// EncoderCallback with its EncodeException, and the runnable that notifies it (ListenerNotifier).
// Also its audio input pieces: the buffer provider and its input buffers, the encoder's pending
// inputs and error reporting (on EncoderCallback), and the time providers.
package encoder

import android.media.MediaCodec
import android.os.Bundle
import app.tasks.FutureCallback
import cameracore.StateObserver
import java.nio.ByteBuffer
import java.util.concurrent.Executor
import java.util.concurrent.atomic.AtomicBoolean

enum class CodecState { CONFIGURED, STARTED, PAUSED, PENDING_START, PENDING_START_PAUSED, PENDING_RELEASE, ERROR, RELEASED }

/** The encoder's surface input. */
class SurfaceCodec

class EncoderImpl(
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

class MediaCodecCallback(@JvmField val encoder: EncoderImpl)

/** An observable value and the observers registered on it, each with its executor. */
class ByteBufferInput(@JvmField var currentValue: Any?) {
    @JvmField val observers: MutableMap<StateObserver, Executor> = LinkedHashMap()
}

open class EncoderCallback {
    open fun onError(error: EncodeException) {}

    open fun onEncodeStart() {}

    // EncoderImpl's side as the audio input callbacks use it: the inputs in flight and the last error.
    @JvmField val activeInputs: MutableSet<PendingInput> = HashSet()
    @JvmField var errorMessage: String? = null
    @JvmField var errorType = -1
    @JvmField var errorCause: Throwable? = null

    fun notifyError(message: String?, type: Int, cause: Throwable?) {
        errorMessage = message
        errorType = type
        errorCause = cause
    }
}

class EncodeException(message: String?, cause: Throwable?) : Exception(message, cause)

class ListenerNotifier(private val listener: EncoderCallback?, private val kind: Int) : Runnable {
    override fun run() {
        requireNotNull(listener).onEncodeStart()
    }
}

/** BufferProvider: hands the next input buffer to [callback]. */
interface InputBufferSource {
    fun acquireBuffer(callback: FutureCallback)
}

class InputBuffer(@JvmField val buffer: ByteBuffer) {
    @JvmField val closed = AtomicBoolean(false)
    @JvmField var presentationTimeUs = 0L
    @JvmField var submitted = false

    fun setPresentationTimeUs(timeUs: Long) {
        check(!closed.get()) { "The buffer is submitted or canceled." }
        presentationTimeUs = timeUs
    }

    fun submit(): Boolean {
        if (!closed.compareAndSet(false, true)) return false
        submitted = true
        return true
    }

    fun cancel(): Boolean = closed.compareAndSet(false, true)
}

class PendingInput

class EncoderSession(@JvmField val listener: EncoderCallback)

interface TimeProvider {
    fun getPosition(): Long

    fun getPresentationTime(): Long
}

open class BaseTimeProvider : TimeProvider {
    override fun getPosition(): Long = android.os.SystemClock.uptimeMillis() * 1000L

    override fun getPresentationTime(): Long = android.os.SystemClock.elapsedRealtimeNanos() / 1000L
}
