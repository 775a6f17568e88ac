package app.notice

import android.content.Context
import android.media.AudioManager

/**
 * Polls every 450 ms while a recording or a playback runs. When the gate closes or the audio mode
 * leaves MODE_NORMAL (for example a phone call), the same condition that refuses a start with
 * audio_unavailable interrupts the running recording or playback.
 */
class TaskRunnable(private val owner: VoiceNoteRecorder) : Runnable {
  override fun run() {
    if (owner.recorder == null && owner.player == null) return
    val audioManager = owner.activity.getSystemService(Context.AUDIO_SERVICE) as AudioManager
    if (
      !owner.featureGate() ||
      try { audioManager.mode != AudioManager.MODE_NORMAL } catch (_: RuntimeException) { true }
    ) {
      owner.onInterrupted("audio_unavailable")
      return
    }
    owner.handler.postDelayed(this, 450)
  }
}
