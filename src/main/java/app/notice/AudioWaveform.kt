/*
 * Builds a fixed-size peak waveform from an AAC voice attachment stored under the app directory.
 * extractWaveform checks the path, name, duration and file size, opens the single AAC track,
 * configures a decoder, and hands both to decodeWaveform. It releases the codec and then the
 * extractor in nested finally blocks. decodeWaveform feeds compressed samples and drains 16-bit
 * PCM in one loop, maps each frame's presentation time to a bucket, keeps the largest absolute
 * sample per bucket, then scales the peaks to 0..255. Failed checks throw
 * IllegalArgumentException; a timeout or interrupt throws IllegalStateException.
 */
package app.notice

import android.media.AudioFormat
import android.media.MediaCodec
import android.media.MediaExtractor
import android.media.MediaFormat
import android.os.SystemClock
import java.io.File
import java.io.FileInputStream
import java.nio.ByteOrder
import kotlin.math.abs

object AudioWaveform {
    /**
     * Length of the returned array and the number of time slices that durationMs is divided into.
     */
    private const val WAVE_BUCKETS = 48
    /**
     * Wall-clock budget for the whole decode loop, checked once per pass.
     */
    private const val DECODE_TIMEOUT_MS = 12_000L
    /**
     * Each dequeue waits at most this long, so a stalled codec still lets the loop return to the
     * deadline check.
     */
    private const val CODEC_TIMEOUT_US = 3_000L
    /**
     * Upper bound for durationMs; it also caps the total number of decoded frames.
     */
    private const val MAX_VOICE_DURATION_MS = 300_000
    /**
     * 10 MiB limit on the stored file's length.
     */
    private const val MAX_STORED_FILE_BYTES = 10L * 1024 * 1024

    /**
     * The whole name must be 64 lowercase hex characters plus ".attachment"; uppercase hex or any
     * prefix fails.
     */
    private val ATTACHMENT_PATTERN = Regex("[0-9a-f]{64}\\.attachment")

    fun extractWaveform(
        source: File,
        app: File,
        durationMs: Int,
    ): ByteArray {
        // The duration range keeps the bucket divisor in decodeWaveform above zero.
        require(
            source.isAbsolute &&
                ATTACHMENT_PATTERN.matches(source.name) &&
                durationMs in 1..MAX_VOICE_DURATION_MS,
        )

        // canonicalFile resolves "..", "." and links, and is compared against the canonical parent
        // joined with the literal name.
        val canonicalSource = source.canonicalFile
        // Rejects paths that reach the file through a symbolic link.
        require(canonicalSource == File(source.parentFile?.canonicalFile, source.name))

        // The trailing separator stops a sibling directory that shares the prefix, such as a path
        // under "/data/app2" when app is "/data/app", from passing.
        val canonicalApp = app.canonicalPath + File.separator
        require(canonicalSource.path.startsWith(canonicalApp))

        // length() returns 0 for a missing file, so a missing file fails the same range check as
        // an empty one.
        val length = source.length()
        require(length in 1..MAX_STORED_FILE_BYTES)

        val extractor = MediaExtractor()
        try {
            // The stream closes as soon as setDataSource returns; all later reads go through the
            // extractor.
            FileInputStream(canonicalSource).use { input ->
                extractor.setDataSource(input.fd)
            }

            // single throws when there is no AAC track and also when there are two or more, so
            // either kind of file is rejected.
            val trackIndex = (0 until extractor.trackCount).single { index ->
                extractor.getTrackFormat(index).getString(MediaFormat.KEY_MIME) ==
                    MediaFormat.MIMETYPE_AUDIO_AAC
            }
            // The track's own format configures the decoder and supplies the starting channel
            // count and sample rate.
            val format = extractor.getTrackFormat(trackIndex)
            extractor.selectTrack(trackIndex)

            // Created inside the extractor's try, so a failure here still releases the extractor.
            val codec =
                MediaCodec.createDecoderByType(
                    MediaFormat.MIMETYPE_AUDIO_AAC,
                )
            try {
                codec.configure(format, null, null, 0)
                codec.start()
                // The finally blocks still run after this return, releasing the codec first and
                // then the extractor.
                return decodeWaveform(codec, extractor, format, durationMs)
            } finally {
                codec.release()
            }
        } finally {
            extractor.release()
        }
    }

    /**
     * Alternates between queuing input and draining output until an output buffer carries the
     * end-of-stream flag, then converts the bucket peaks to bytes.
     */
    private fun decodeWaveform(
        codec: MediaCodec,
        extractor: MediaExtractor,
        format: MediaFormat,
        durationMs: Int,
    ): ByteArray {
        // Holds the largest absolute sample per bucket; buckets that receive no frames stay 0.
        val peaks = IntArray(WAVE_BUCKETS)
        // Reused for every dequeue; its offset, size, time and flags describe only the buffer just
        // dequeued.
        val info = MediaCodec.BufferInfo()
        val deadline = SystemClock.elapsedRealtime() + DECODE_TIMEOUT_MS
        var inputEnded = false
        var outputEnded = false
        // Starts from the container's values and is replaced when the decoder reports its actual
        // output format.
        var channelCount = format.getInteger(MediaFormat.KEY_CHANNEL_COUNT)
        var sampleRate = format.getInteger(MediaFormat.KEY_SAMPLE_RATE)
        // Running total across all buffers, used for the length cap and the final non-empty check.
        var decodedFrames = 0L

        while (!outputEnded) {
            // The interrupt flag is only read, not cleared.
            if (SystemClock.elapsedRealtime() >= deadline || Thread.currentThread().isInterrupted) {
                error("Incomplete voice waveform")
            }
            if (!inputEnded) {
                // A negative index means no free input buffer within the timeout; this pass then
                // only drains output.
                val inputIndex = codec.dequeueInputBuffer(CODEC_TIMEOUT_US)
                if (inputIndex >= 0) {
                    val input = requireNotNull(codec.getInputBuffer(inputIndex))
                    val size = extractor.readSampleData(input, 0)
                    // A negative size means the track is exhausted, so an empty end-of-stream
                    // buffer is queued once.
                    if (size < 0) {
                        codec.queueInputBuffer(
                            inputIndex,
                            0,
                            0,
                            0,
                            MediaCodec.BUFFER_FLAG_END_OF_STREAM,
                        )
                        inputEnded = true
                    } else {
                        // The sample time travels through the codec and returns as
                        // presentationTimeUs, which drives the bucket mapping.
                        codec.queueInputBuffer(
                            inputIndex,
                            0,
                            size,
                            extractor.sampleTime,
                            0,
                        )
                        extractor.advance()
                    }
                }
            }

            // Negative results are status codes, not buffer indices.
            val outputIndex = codec.dequeueOutputBuffer(info, CODEC_TIMEOUT_US)
            if (outputIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                val output = codec.outputFormat
                channelCount = output.getInteger(MediaFormat.KEY_CHANNEL_COUNT)
                sampleRate = output.getInteger(MediaFormat.KEY_SAMPLE_RATE)
                // Samples are read as shorts, so any PCM encoding other than 16-bit is refused; a
                // format without the key is accepted.
                require(
                    !output.containsKey(MediaFormat.KEY_PCM_ENCODING) ||
                        output.getInteger(MediaFormat.KEY_PCM_ENCODING) ==
                        AudioFormat.ENCODING_PCM_16BIT,
                )
            }
            // Status codes own no buffer, so both the release and the end-of-stream check are
            // skipped.
            if (outputIndex < 0) continue
            // The finally block returns the buffer to the codec even when a check below throws.
            try {
                require(channelCount in 1..2 && sampleRate in 8_000..96_000)
                // An empty buffer, such as a bare end-of-stream buffer, skips reading but still
                // reaches the flag check.
                if (info.size > 0) {
                    val output = requireNotNull(codec.getOutputBuffer(outputIndex))
                    val samples =
                        output.order(ByteOrder.nativeOrder()).apply {
                            position(info.offset)
                            limit(info.offset + info.size)
                        }.asShortBuffer()
                    // Samples are interleaved, so 2048 stereo shorts give 1024 frames.
                    val frames = samples.remaining() / channelCount
                    // At 48000 Hz the cap is 48000 * 301 = 14,448,000 frames.
                    decodedFrames += frames
                    // One extra second of decoded audio is tolerated.
                    require(
                        decodedFrames <=
                            sampleRate.toLong() * (MAX_VOICE_DURATION_MS / 1_000 + 1),
                    )
                    // Example: with durationMs 10000, a frame at 5,000,000 µs maps to 5,000,000 *
                    // 48 / 10,000,000 = bucket 24. Later frames clamp to 47, and negative times
                    // are lifted to 0 first.
                    repeat(frames) { frame ->
                        val time =
                            info.presentationTimeUs.coerceAtLeast(0) +
                                frame * 1_000_000L / sampleRate
                        val bucket = (
                            time * WAVE_BUCKETS / (durationMs * 1_000L)
                            ).coerceIn(0, WAVE_BUCKETS.toLong() - 1).toInt()
                        // Every channel of the frame lands in the same bucket, and each get()
                        // moves the view on by one sample.
                        repeat(channelCount) {
                            peaks[bucket] =
                                maxOf(peaks[bucket], abs(samples.get().toInt()))
                        }
                    }
                }
            } finally {
                // false means the buffer is only returned, not rendered to a surface.
                codec.releaseOutputBuffer(outputIndex, false)
            }
            // Tested after the samples are counted, so the last buffer still contributes.
            if (info.flags and MediaCodec.BUFFER_FLAG_END_OF_STREAM != 0) {
                outputEnded = true
            }
        }
        // A stream that decoded nothing fails instead of returning all zeros. In the scaling
        // below, a peak of 32768 gives (8,355,840 + 16,384) / 32,768 = 255 and a peak of 128 gives
        // 1. Values above 127 read back as negative Kotlin bytes.
        require(decodedFrames > 0)

        // Scales 16-bit peaks to 0..255 with rounding.
        return ByteArray(WAVE_BUCKETS) { index ->
            ((peaks[index] * 255 + 16_384) / 32_768).toByte()
        }
    }
}
