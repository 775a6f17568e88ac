// Stand-in for androidx.concurrent's CallbackToFutureAdapter: Completer (j_2: a tag, b future,
// c cancellation future), ResolvableFuture (o_2) and SafeFuture (m_2; b = setException).
package l1

import java.util.concurrent.CompletableFuture
import java.util.concurrent.Executor
import java.util.concurrent.TimeUnit

class j_2 {
    @JvmField var a: Any? = null
    @JvmField var b: m_2? = null
    @JvmField var c: o_2? = null
}

open class o_2 : r9.d_2 {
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

class m_2(@JvmField val completer: j_2) : o_2()
