// Stand-ins for CameraX camera-video's audio pieces under the names the code uses: the audio
// source's state (RecorderSession), the AudioStream holder (ShadowTag) with the stream's state,
// and the platform recording callback it registers (RecorderCallbackImpl); and its AudioSource
// (AudioCapture) with its silent and platform streams, AudioStream's read result and error, and
// AudioConfigUtil's common sample rates, under the names the platform ChannelHandler gives them.
package app.camera

import android.media.AudioManager
import android.media.AudioRecord
import callbacks.CaptureCallback
import encoder.InputBufferSource
import java.nio.ByteBuffer
import java.util.concurrent.Executor
import java.util.concurrent.atomic.AtomicBoolean
import recording.WakeLock

class RecorderSession {
    enum class State { CONFIGURED, STARTED, RELEASED }

    @JvmField var state = State.CONFIGURED
    @JvmField var callbackExecutor: Executor? = null
    @JvmField var callback: WakeLock? = null
}

class ShadowTag(@JvmField val audioStream: AudioStreamState)

class AudioStreamState(@JvmField val audioRecord: AudioRecord) {
    @JvmField val started = AtomicBoolean(false)
    @JvmField val released = AtomicBoolean(false)
    @JvmField var callback: Any? = null
    @JvmField var callbackExecutor: Executor? = null
    @JvmField var recordingCallback: AudioManager.AudioRecordingCallback? = null

    fun checkNotReleased() {
        check(!released.get()) { "AudioStream has been released." }
    }
}

class RecorderCallbackImpl(@JvmField val store: AudioStreamState) : AudioManager.AudioRecordingCallback()

object AudioDefaults {
    @JvmField val VALUES: List<Int> = listOf(8000, 11025, 16000, 22050, 44100, 48000)
}

class ReadResult(@JvmField val size: Int, @JvmField val timestampNs: Long)

class AudioStreamException(message: String?, cause: Throwable? = null) : Exception(message, cause)

interface AudioInput {
    fun read(buffer: ByteBuffer): ReadResult
}

/** A stream that the platform recorder backs. */
interface AudioStream : AudioInput {
    @Throws(AudioStreamException::class)
    fun start()
}

/** Silence read in place of the platform stream while it is being restarted. */
class SilentStream(private val bytesPerFrame: Int, private val sampleRate: Int) : AudioInput {
    @JvmField val active = AtomicBoolean(false)
    private var nextTimestampNs = 0L

    fun reset() {
        nextTimestampNs = 0L
    }

    override fun read(buffer: ByteBuffer): ReadResult {
        val now = System.nanoTime()
        if (nextTimestampNs == 0L) nextTimestampNs = now
        val size = buffer.remaining() / bytesPerFrame * bytesPerFrame
        val position = buffer.position()
        buffer.put(ByteArray(size)).position(position)
        val timestamp = nextTimestampNs
        nextTimestampNs += size.toLong() / bytesPerFrame * 1_000_000_000L / sampleRate
        return ReadResult(size, timestamp)
    }
}

/** AudioSource: reads the stream into the encoder's input buffers. */
class AudioCapture(@JvmField val audioStream: AudioStream, @JvmField val silentStream: SilentStream) {
    @JvmField var bufferProvider: Any? = null
    @JvmField var callbackExecutor: Executor? = null
    @JvmField var callback: CaptureCallback? = null
    @JvmField var started = false
    @JvmField var retrying = false
    @JvmField var retryStartTime = 0L
    @JvmField var retryIntervalNs = 0L
    @JvmField var muted = false
    @JvmField var zeroBytes: ByteArray? = null
    @JvmField var lastAmplitudeTime = 0L
    @JvmField var encoding = 0
    @JvmField var amplitude = 0.0

    /** Asks the buffer provider for the next input buffer, which arrives at a kind 2 handler. */
    fun continueReading() {
        val source = bufferProvider as InputBufferSource? ?: return
        if (started) {
            source.acquireBuffer(app.platform.channels.ChannelHandler(source, this, 2, false))
        }
    }
}
