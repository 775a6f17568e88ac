package app.notice

import android.graphics.Bitmap

/** What a call notice shows of its caller; kept in memory only. */
data class CallStyleInfo(
    val name: String?,
    val kind: String?,
    val icon: Bitmap?,
)
