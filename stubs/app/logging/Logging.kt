// Stand-in for an outlined logging call of the camera code: it writes the value to the debug log.
package app.logging

import android.util.Log

object Logger {
    @JvmStatic
    fun logReturn(value: String) {
        Log.d("CXCP", value)
    }
}
