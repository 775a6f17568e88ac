// Stand-in for w2.NoticeState: an R8-outlined log call (unrelated to app.notice.NoticeState). It
// only logs: its callers go on to return null. Also media3-common's ParserException
// (androidx.media3.common.ParserException) under its obfuscated name e0_2 (b is
// createForMalformedManifest) and media3's Metadata (b0_2: its entries).
package w2

import android.util.Log
import java.io.IOException

object NoticeState {
    @JvmStatic
    fun captureUnavailable() {
        Log.w("FlutterWebRTCPlugin", "Playback capture unavailable")
    }

    // Added for LambdaDispatcher: a coroutine-context fold met a state it did not expect.
    @JvmStatic
    fun unexpectedState() {
        Log.w("FlutterWebRTCPlugin", "Unexpected state")
    }
}

class e0_2(message: String?, cause: Throwable?) : IOException(message, cause) {
    companion object {
        @JvmStatic
        fun b(message: String?, cause: Throwable?): e0_2 = e0_2(message, cause)
    }
}

class b0_2(@JvmField val entries: List<Any?>)
