// Stand-in for camera-video's outlined precondition failure (util.Logger.error): it throws, as the
// library's require does.
// Also a stand-in for datatransport's Logging.getTag (private in the library) under the name the code
// uses (Support.tag).
package util

import android.os.Build

object Logger {
    @JvmStatic
    fun error(message: String): Nothing = throw IllegalArgumentException(message)
}

object Support {
    @JvmStatic
    fun tag(tag: String): String {
        val full = "TRuntime.$tag"
        return if (Build.VERSION.SDK_INT < 26 && full.length > 23) full.substring(0, 23) else full
    }
}
