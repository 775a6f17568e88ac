// Stand-ins for CameraX camera-video's audio pieces: BufferedAudioStream with the AudioStreamImpl it
// wraps and the platform recording callback that registers (AudioRecordingApi29Callback); and
// AudioSource with its silent and platform streams, AudioStream's read result and error, and
// AudioConfigUtil's common sample rates, under the names the platform ChannelHandler gives them.
package app.camera

import android.media.AudioManager
import android.media.AudioRecord
import callbacks.AudioSourceCallback
import encoder.InputBufferSource
import java.nio.ByteBuffer
import java.util.concurrent.Executor
import java.util.concurrent.atomic.AtomicBoolean

class BufferedAudioStream(@JvmField val audioStream: AudioStreamImpl)

class AudioStreamImpl(@JvmField val audioRecord: AudioRecord) {
    @JvmField val started = AtomicBoolean(false)
    @JvmField val released = AtomicBoolean(false)
    @JvmField var callback: Any? = null
    @JvmField var callbackExecutor: Executor? = null
    @JvmField var recordingCallback: AudioManager.AudioRecordingCallback? = null

    fun checkNotReleased() {
        check(!released.get()) { "AudioStream has been released." }
    }
}

class AudioRecordingApi29Callback(@JvmField val store: AudioStreamImpl) : AudioManager.AudioRecordingCallback()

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

/** Reads the stream into the encoder's input buffers. */
class AudioSource(@JvmField val audioStream: AudioStream, @JvmField val silentStream: SilentStream) {
    enum class InternalState { CONFIGURED, STARTED, RELEASED }

    @JvmField var state = InternalState.CONFIGURED
    @JvmField var bufferProvider: Any? = null
    @JvmField var callbackExecutor: Executor? = null
    @JvmField var callback: AudioSourceCallback? = null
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
