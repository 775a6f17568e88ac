// Stand-ins for firebase-common's executor classes under their obfuscated names (package pa):
// a_2, the CustomThreadFactory settings (thread priority c, StrictMode policy d), and i_2, the
// DelegatingScheduledFuture completed through j (set) or k (setException).
package pa

import android.os.StrictMode
import java.util.concurrent.CompletableFuture

class a_2(@JvmField val c: Int, @JvmField val d: StrictMode.ThreadPolicy?)

class i_2<V> : CompletableFuture<V>() {
    fun j(value: V): Boolean = complete(value)

    fun k(error: Throwable): Boolean = completeExceptionally(error)
}
