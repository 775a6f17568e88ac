// Stand-ins for CameraX's encoder pieces: the buffer provider and its input buffers, the encoder
// with its pending inputs and error listener, and the time providers.
package encoder

import app.tasks.ResultCallback
import java.nio.ByteBuffer
import java.util.concurrent.atomic.AtomicBoolean

/** BufferProvider: hands the next input buffer to [callback]. */
interface InputBufferSource {
    fun acquireBuffer(callback: ResultCallback)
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

class RecorderListener {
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

class EncoderSession(@JvmField val listener: RecorderListener)

interface TimeProvider {
    fun getPosition(): Long

    fun getPresentationTime(): Long
}

open class BaseTimeProvider : TimeProvider {
    override fun getPosition(): Long = android.os.SystemClock.uptimeMillis() * 1000L

    override fun getPresentationTime(): Long = android.os.SystemClock.elapsedRealtimeNanos() / 1000L
}
