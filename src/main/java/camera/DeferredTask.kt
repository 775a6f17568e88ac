package camera

import app.camera.TaskRunnable
import app.notice.AudioWaveform
import app.notice.VoiceNoteRecorder
import io.flutter.plugin.common.MethodChannel
import java.io.File

/**
 * Background job of the voice channel's readWaveform (kind 12). It decodes the attachment at
 * [path] into its waveform and hands the bytes to the main thread (TaskRunnable task 24), which
 * clears the recorder's worker and replies. A file that fails any check or does not decode gives
 * null.
 */
class DeferredTask(
    private val path: String,
    private val recorder: VoiceNoteRecorder,
    private val durationMs: Int,
    private val result: MethodChannel.Result,
    private val kind: Int,
) : Runnable {
    override fun run() {
        val activity = recorder.activity
        // The attachment must lie inside the app's own data directory.
        val bytes = try {
            AudioWaveform.extractWaveform(File(path), activity.dataDir, durationMs)
        } catch (_: Exception) {
            null
        }
        activity.runOnUiThread(TaskRunnable(recorder, result, bytes, 24))
    }
}
