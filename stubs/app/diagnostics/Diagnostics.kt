// Stand-in for GMS common.logging.Logger (error = e).
package app.diagnostics

import android.util.Log

class TagLogger(@JvmField val tag: String) {
    fun error(message: String, cause: Throwable?, vararg args: Any?) {
        Log.e(tag, if (args.isEmpty()) message else String.format(message, *args), cause)
    }
}
