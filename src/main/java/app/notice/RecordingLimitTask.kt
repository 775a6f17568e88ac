package app.notice

/** Stops the recording shortly before MediaRecorder's own duration limit. */
class RecordingLimitTask(private val owner: VoiceNoteRecorder) : Runnable {
  override fun run() {
    owner.onRecordingLimitReached()
  }
}
