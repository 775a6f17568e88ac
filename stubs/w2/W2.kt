// Stand-in for media3 pieces and an R8-outlined log call: WarningLog only logs (its callers go on
// to return null); media3-common's ParserException (createForMalformedManifest) and media3's
// Metadata (its entries).
package w2

import android.util.Log
import java.io.IOException

object WarningLog {
    @JvmStatic
    fun captureUnavailable() {
        Log.w("FlutterWebRTCPlugin", "Playback capture unavailable")
    }

    // LambdaDispatcher: a coroutine-context fold met a state it did not expect.
    @JvmStatic
    fun unexpectedState() {
        Log.w("FlutterWebRTCPlugin", "Unexpected state")
    }
}

class ParserException(message: String?, cause: Throwable?) : IOException(message, cause) {
    companion object {
        @JvmStatic
        fun createForMalformedManifest(message: String?, cause: Throwable?): ParserException = ParserException(message, cause)
    }
}

class Metadata(@JvmField val entries: List<Any?>)
