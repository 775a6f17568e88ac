// Stand-in for camera-video's outlined precondition failure (util.Logger.error): it throws, as the
// library's require does.
// Stand-in for datatransport's Logging under the name the code uses (Support: tag, error, debug).
package util

import android.os.Build
import android.util.Log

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

    @JvmStatic
    fun error(e: Throwable, tag: String, message: String) {
        val logTag = tag(tag)
        if (Log.isLoggable(logTag, Log.ERROR)) Log.e(logTag, message, e)
    }

    @JvmStatic
    fun debug(tag: String, format: String, arg: Any?) {
        val logTag = tag(tag)
        if (Log.isLoggable(logTag, Log.DEBUG)) Log.d(logTag, String.format(format, arg))
    }
}
