package app.notice

/** A voice-note failure; [code] is the error code sent back over the channel. */
class AppException(val code: String) : RuntimeException(code)
