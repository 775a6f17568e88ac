// Stand-in for w2.NoticeState: an R8-outlined log call (unrelated to app.notice.NoticeState). It
// only logs: its callers go on to return null.
package w2

import android.util.Log

object NoticeState {
    @JvmStatic
    fun captureUnavailable() {
        Log.w("FlutterWebRTCPlugin", "Playback capture unavailable")
    }
}
