// Stand-ins for firebase-common's executor classes: CustomThreadFactory's settings (thread priority
// c, StrictMode policy d), and DelegatingScheduledFuture, completed through j (set) or k
// (setException).
package pa

import android.os.StrictMode
import java.util.concurrent.CompletableFuture

class CustomThreadFactory(@JvmField val c: Int, @JvmField val d: StrictMode.ThreadPolicy?)

class DelegatingScheduledFuture<V> : CompletableFuture<V>() {
    fun j(value: V): Boolean = complete(value)

    fun k(error: Throwable): Boolean = completeExceptionally(error)
}
