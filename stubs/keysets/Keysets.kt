// Stand-in for Tink's logger.
package keysets

import android.util.Log

object Logger {
    @JvmStatic
    fun error(message: String) {
        Log.e("Tink", message)
    }
}
