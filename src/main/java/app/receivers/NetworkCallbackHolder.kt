package app.receivers

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import app.notice.SystemNoticeManager

/** Broadcast receiver whose [kind] selects the job for [target]. */
class NetworkCallbackHolder(val target: Any, val kind: Int) : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        when (kind) {
            // Screen off or unlock (SystemNoticeChannel): the call notices are announced again, or
            // lose their caller details when the lock screen may not show them. On unlock they keep
            // them.
            1 -> SystemNoticeManager.refreshNotices(context, intent.action == Intent.ACTION_USER_PRESENT)
        }
    }
}
