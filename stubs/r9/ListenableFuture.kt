// Stand-in for Guava's ListenableFuture.
package r9

import java.util.concurrent.Executor
import java.util.concurrent.Future

/**
 * Not generic, unlike Guava's ListenableFuture<V>.
 */
interface ListenableFuture : Future<Any?> {
    fun addListener(listener: Runnable, executor: Executor)
}
