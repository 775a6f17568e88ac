// Stand-ins for CameraX's Logger under the name the code uses (CameraLog) and Firebase Auth's
// outlined require failure (Logger.log throws IllegalArgumentException).
package logging

import android.util.Log

object CameraLog {
    @JvmStatic
    fun warn(tag: String, message: String) {
        val logTag = if (tag.length > 23) tag.substring(0, 23) else tag
        if (Log.isLoggable(logTag, Log.WARN)) Log.w(logTag, message)
    }
}

object Logger {
    @JvmStatic
    fun log(message: String): Nothing = throw IllegalArgumentException(message)
}
