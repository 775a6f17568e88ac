package app.camera

import android.content.Context
import app.notice.ActionRunnable
import app.notice.MainThreading
import app.notice.NoticeEntry
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.plugin.common.MethodChannel

/**
 * The cold-call identity session for one call notice: the headless engine that asks Dart for the
 * caller, its channel, and the timeout that ends it.
 */
class ColdCallSession(val context: Context, val notice: NoticeEntry) {
    var engine: FlutterEngine? = null
    var channel: MethodChannel? = null

    @JvmField
    val timeout: Runnable = ActionRunnable(this, 0)

    /** Ends the session: the timeout, the active slot if it still holds this one, the channel and the engine. */
    fun dispose() {
        MainThreading.MAIN_HANDLER.removeCallbacks(timeout)
        if (MainThreading.activeSession === this) {
            MainThreading.activeSession = null
        }
        channel?.setMethodCallHandler(null)
        channel = null
        engine?.destroy()
        engine = null
    }
}
