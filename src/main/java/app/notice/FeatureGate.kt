package app.notice

/** Tells VoiceNoteRecorder whether audio may be recorded or played right now. */
fun interface FeatureGate {
  operator fun invoke(): Boolean
}
