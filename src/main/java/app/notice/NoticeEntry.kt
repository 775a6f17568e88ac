package app.notice

/** A claimed notice: its [key] (in action URIs) and [state] ("visible", "consumed" or a pending action). */
data class NoticeEntry(
    val call: CallNotice,
    val key: String,
    val state: String,
)
