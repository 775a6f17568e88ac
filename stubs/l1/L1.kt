// Stand-in for androidx.concurrent's CallbackToFutureAdapter: Completer (a tag, b future,
// c cancellation future), ResolvableFuture and SafeFuture (b = setException).
package l1

import java.util.concurrent.CompletableFuture
import java.util.concurrent.Executor
import java.util.concurrent.TimeUnit

/**
 * Futures wrap CompletableFuture, and cancelling a SafeFuture leaves its completer untouched,
 * unlike androidx, which fires the completer's cancellation listeners.
 */
class Completer {
    @JvmField var a: Any? = null
    @JvmField var b: SafeFuture? = null
    @JvmField var c: ResolvableFuture? = null
}

open class ResolvableFuture : r9.ListenableFuture {
    private val future = CompletableFuture<Any?>()

    fun set(value: Any?): Boolean = future.complete(value)

    fun b(e: Throwable): Boolean = future.completeExceptionally(e)

    override fun addListener(listener: Runnable, executor: Executor) {
        future.whenComplete { _, _ -> executor.execute(listener) }
    }

    override fun cancel(mayInterruptIfRunning: Boolean): Boolean = future.cancel(mayInterruptIfRunning)
    override fun isCancelled(): Boolean = future.isCancelled
    override fun isDone(): Boolean = future.isDone
    override fun get(): Any? = future.get()
    override fun get(timeout: Long, unit: TimeUnit): Any? = future.get(timeout, unit)
}

class SafeFuture(@JvmField val completer: Completer) : ResolvableFuture()
