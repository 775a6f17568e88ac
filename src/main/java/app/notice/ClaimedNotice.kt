package app.notice

/** A live call notice handed out by claimNotice, with its caller details when they may be shown. */
data class ClaimedNotice(
    val notice: NoticeEntry,
    val styleInfo: CallStyleInfo?,
)
