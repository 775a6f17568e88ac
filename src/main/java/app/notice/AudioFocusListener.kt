package app.notice

import android.media.AudioManager

/** Any loss of audio focus, transient or not, interrupts the recording or the playback. */
class AudioFocusListener(private val owner: VoiceNoteRecorder) : AudioManager.OnAudioFocusChangeListener {
  override fun onAudioFocusChange(focusChange: Int) {
    // Only the listener of the focus currently held counts; a released one is ignored.
    if (focusChange < 0 && owner.focusListener === this) {
      owner.onInterrupted("focus_lost")
    }
  }
}
