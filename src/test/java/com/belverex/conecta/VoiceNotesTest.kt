/*
 * Tests the conecta/voice_notes channel of MainActivity under Robolectric: recording after the
 * microphone permission, stopping, playing and cancelling, the refusals, interruptions and the
 * duration limit, and waveform reading. The recorder's file is given audio by writing bytes and
 * registering metadata with ShadowMediaMetadataRetriever. Events the activity sends to Dart are
 * checked in DartSide.sent. The waveform tests feed PCM through the shadow MediaExtractor and
 * MediaCodec registries, then wait on the recorder's worker thread before idling the main looper
 * to deliver the reply.
 */
package com.belverex.conecta

import android.Manifest
import android.content.pm.PackageManager
import android.media.AudioManager
import android.media.MediaFormat
import android.media.MediaMetadataRetriever
import android.os.Looper
import io.flutter.embedding.engine.dart.DartSide
import io.flutter.plugin.common.BinaryMessenger
import java.io.File
import java.nio.ByteBuffer
import java.nio.ByteOrder
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowMediaCodec
import org.robolectric.shadows.ShadowMediaExtractor
import org.robolectric.shadows.ShadowMediaMetadataRetriever
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class VoiceNotesTest {
    private lateinit var controller: ActivityController<MainActivity>
    private lateinit var activity: MainActivity
    private lateinit var messenger: BinaryMessenger

    @Before
    fun setUp() {
        DartSide.reset()
        controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        activity = controller.get()
        messenger = activity.flutterEngine!!.dartExecutor.binaryMessenger
    }

    @After
    fun tearDown() {
        if (activity.started) controller.pause().stop()
        controller.destroy()
        DartSide.reset()
        // DataSource and ShadowMediaCodec keep static registrations, so they are cleared after
        // each test, like DartSide.
        DataSource.reset()
        ShadowMediaCodec.clearCodecs()
    }

    private fun call(method: String, args: Any?) = DartSide.call(messenger, "conecta/voice_notes", method, args)

    private fun id(value: String) = mapOf("id" to value)

    /** Starts recording "n1", answering the microphone prompt with a grant when it comes. */
    private fun startGranted(): File {
        val reply = call("start", id("n1"))
        // The reply is pending only while the microphone prompt is open; after an earlier grant
        // the start answers at once.
        if (reply.kind == "none") grant()
        assertEquals("success null", reply.toString())
        return activity.audioRecorder!!.outputFile!!
    }

    private fun grant() {
        val request = shadowOf(activity).lastRequestedPermission
        assertEquals(listOf(Manifest.permission.RECORD_AUDIO), request.requestedPermissions.toList())
        // The grant goes into the shadow application before the result is delivered, so later
        // starts find the permission held and skip the prompt.
        shadowOf(activity.application).grantPermissions(Manifest.permission.RECORD_AUDIO)
        activity.onRequestPermissionsResult(
            request.requestCode, request.requestedPermissions, intArrayOf(PackageManager.PERMISSION_GRANTED),
        )
    }

    /** Makes the recorded file hold audio of [durationMs] as MediaMetadataRetriever reads it. */
    private fun recorded(file: File, durationMs: String) {
        // The file is given 4000 bytes, which stop reports as size, and the metadata supplies the
        // duration that stop reads.
        file.writeBytes(ByteArray(4_000) { 1 })
        ShadowMediaMetadataRetriever.addMetadata(file.absolutePath, MediaMetadataRetriever.METADATA_KEY_HAS_AUDIO, "yes")
        ShadowMediaMetadataRetriever.addMetadata(file.absolutePath, MediaMetadataRetriever.METADATA_KEY_DURATION, durationMs)
    }

    @Test
    fun recordsAfterThePermissionStopsPlaysAndCancels() {
        val reply = call("start", id("n1"))
        assertEquals("none", reply.kind)
        grant()
        assertEquals("success null", reply.toString())
        val file = activity.audioRecorder!!.outputFile!!
        recorded(file, "1500")
        val stopped = call("stop", id("n1"))
        // durationMs comes back as an Int parsed from the metadata string, and size as a Long, the
        // file's length.
        assertEquals(mapOf("path" to file.absolutePath, "durationMs" to 1500, "size" to 4_000L), stopped.value)
        // A second stop answers the same recording.
        assertEquals(stopped.value, call("stop", id("n1")).value)

        // The player is told the file lasts 1500 ms; idling 2 s lets playback end and
        // playbackEnded reach Dart.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.absolutePath), ShadowMediaPlayer.MediaInfo(1500, 0))
        assertEquals("success null", call("play", id("n1")).toString())
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        assertTrue(DartSide.sent.contains(DartSide.Sent("conecta/voice_notes", "playbackEnded", id("n1"))))

        assertEquals("success null", call("cancel", id("n1")).toString())
        // cancel deletes the file, after which there is nothing to play.
        assertFalse(file.exists())
        assertEquals("error no_recording Voice note operation failed.", call("play", id("n1")).toString())
    }

    @Test
    fun refusesBadIdsBusyStartsShortRecordingsAndDeniedPermission() {
        assertEquals("error invalid_id Invalid voice note id.", call("start", id(" ")).toString())
        // A blank id and a 129-character id are both refused with invalid_id, not no_recording.
        assertEquals("error invalid_id Invalid voice note id.", call("stop", id("x".repeat(129))).toString())
        assertEquals("error no_recording Voice note operation failed.", call("stop", id("n1")).toString())

        val file = startGranted()
        // Only one recording runs at a time: a start with another id while n1 runs answers busy.
        assertEquals("error busy Voice note operation failed.", call("start", id("n2")).toString())
        // Nothing was captured: the empty file is too short and is deleted.
        assertEquals("error too_short Voice note operation failed.", call("stop", id("n1")).toString())
        assertFalse(file.exists())

        // With the permission denied, start opens the prompt again and answers permission_denied
        // when it is refused, leaving nothing to stop.
        shadowOf(activity.application).denyPermissions(Manifest.permission.RECORD_AUDIO)
        val denied = call("start", id("n3"))
        val request = shadowOf(activity).lastRequestedPermission
        activity.onRequestPermissionsResult(
            request.requestCode, request.requestedPermissions, intArrayOf(PackageManager.PERMISSION_DENIED),
        )
        assertEquals("error permission_denied Microphone permission denied.", denied.toString())
        assertEquals("error no_recording Voice note operation failed.", call("stop", id("n3")).toString())
    }

    @Test
    fun interruptionsAndTheDurationLimitReachDart() {
        val first = startGranted()
        // A phone call changes the audio mode: the poll interrupts the recording.
        activity.getSystemService(AudioManager::class.java)!!.mode = AudioManager.MODE_IN_CALL
        // Half a second of looper time lets the poll see the call mode; the interrupted
        // recording's file is deleted, and a new start fails while the call lasts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        assertTrue(DartSide.sent.contains(DartSide.Sent("conecta/voice_notes", "interrupted", mapOf("id" to "n1", "reason" to "audio_unavailable"))))
        assertFalse(first.exists())
        assertEquals("error audio_unavailable Voice note operation failed.", call("start", id("n1")).toString())
        activity.getSystemService(AudioManager::class.java)!!.mode = AudioManager.MODE_NORMAL

        val second = startGranted()
        recorded(second, "299750")
        // Running the looper to 299 750 ms sends limitReached, and stop still answers that
        // recording with its full duration.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(299_750))
        assertTrue(DartSide.sent.contains(DartSide.Sent("conecta/voice_notes", "limitReached", id("n1"))))
        assertEquals(299_750, (call("stop", id("n1")).value as Map<*, *>)["durationMs"])
        call("cancel", id("n1"))

        startGranted()
        // Another app takes the audio focus.
        val audio = shadowOf(activity.getSystemService(AudioManager::class.java))
        // The listener that the recorder registered with its focus request is called directly with
        // a transient loss.
        audio.lastAudioFocusRequest.listener.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT)
        assertTrue(DartSide.sent.contains(DartSide.Sent("conecta/voice_notes", "interrupted", mapOf("id" to "n1", "reason" to "focus_lost"))))

        startGranted()
        // Leaving the screen interrupts the recording with reason background and discards it, so
        // stop finds none.
        controller.pause().stop()
        assertTrue(DartSide.sent.contains(DartSide.Sent("conecta/voice_notes", "interrupted", mapOf("id" to "n1", "reason" to "background"))))
        assertEquals("error no_recording Voice note operation failed.", call("stop", id("n1")).toString())
    }

    @Test
    fun readWaveformAnswersNullForAnUnreadableFileWhileBusyAndWithoutDuration() {
        // Ten bytes that are no audio, in the cache directory rather than filesDir where the next
        // test's readable attachment lives; the read answers null.
        val outside = File(activity.cacheDir, "a".repeat(64) + ".attachment").apply { writeBytes(ByteArray(10)) }
        val args = mapOf("path" to outside.absolutePath, "durationMs" to 1000)
        val reply = call("readWaveform", args)
        // A second read while the first runs answers null at once.
        assertEquals("success null", call("readWaveform", args).toString())
        // The first read runs on the recorder's worker thread, so the test joins it and then idles
        // the main looper to deliver its reply; the worker is cleared afterwards.
        activity.audioRecorder!!.worker!!.join(5_000)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("success null", reply.toString())
        assertEquals(null, activity.audioRecorder!!.worker)
        // Without durationMs the read answers null at once.
        assertEquals("success null", call("readWaveform", mapOf("path" to outside.absolutePath)).toString())
    }

    @Test
    fun readWaveformAnswersThePeaksOfTheDecodedAttachment() {
        // One second of 8 kHz mono PCM behind an "AAC" track that a pass-through decoder hands on:
        // every sample of bucket b (of 48) is b * 600.
        val pcm = ByteBuffer.allocate(16_000).order(ByteOrder.nativeOrder())
        // frame * 6 / 1000 is the bucket of each frame, 0 to 47 over 8000 frames, about 167 frames
        // each; 47 * 600 = 28200 still fits in a Short.
        repeat(8_000) { frame -> pcm.putShort((frame * 6 / 1_000 * 600).toShort()) }
        // Any file descriptor the extractor opens resolves to the "attachment" source, so the
        // track registered below serves the read of the real file.
        DataSource.setFileDescriptorTransform { _, _ -> "attachment" }
        ShadowMediaExtractor.addTrack(
            DataSource.toDataSource("attachment"),
            MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_AAC, 8_000, 1),
            pcm.array(),
        )
        ShadowMediaCodec.addDecoder(
            MediaFormat.MIMETYPE_AUDIO_AAC,
            ShadowMediaCodec.CodecConfig(16_000, 16_000) { input, output -> output.put(input) },
        )
        val file = File(activity.filesDir, "0123456789abcdef".repeat(4) + ".attachment").apply { writeBytes(ByteArray(64)) }

        val reply = call("readWaveform", mapOf("path" to file.absolutePath, "durationMs" to 1_000))
        activity.audioRecorder!!.worker!!.join(5_000)
        shadowOf(Looper.getMainLooper()).idle()
        // Each peak is scaled from 16 bits to 0..255, rounded by adding half of 32 768: bucket 1
        // gives (600 * 255 + 16 384) / 32 768 = 5, and bucket 47 gives 219.
        assertArrayEquals(ByteArray(48) { b -> ((b * 600 * 255 + 16_384) / 32_768).toByte() }, reply.value as ByteArray)
    }
}
