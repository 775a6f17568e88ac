// Stand-in for media3-common's ParserException (androidx.media3.common.ParserException) under its
// obfuscated name w2.e0_2: b is createForMalformedManifest.
package w2

import java.io.IOException

class e0_2(message: String?, cause: Throwable?) : IOException(message, cause) {
    companion object {
        @JvmStatic
        fun b(message: String?, cause: Throwable?): e0_2 = e0_2(message, cause)
    }
}
