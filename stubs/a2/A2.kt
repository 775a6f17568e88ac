// Stand-in for androidx.core's HandlerCompat.Api28 outline (a_2.b = Handler.createAsync).
package a2

import android.os.Handler
import android.os.Looper

object a_2 {
    @JvmStatic
    fun b(looper: Looper): Handler = Handler.createAsync(looper)
}
