// Stand-ins for Guava's ListenableFuture under the name the code uses (FutureResult), and CameraX's
// future helpers: FutureCallback, AsyncFunction and Futures.immediateFuture.
package futures

import java.util.concurrent.Executor
import java.util.concurrent.Future
import java.util.concurrent.TimeUnit
import listenable.ObservableFuture

interface FutureResult : Future<Any?>

interface ResultCallback {
    fun onSuccess(result: Any?)

    fun onFailure(e: Throwable)
}

interface AsyncTransform {
    fun apply(input: Any?): ObservableFuture<*>
}

object FutureUtils {
    /** A future already completed with [value]. */
    @JvmStatic
    @Suppress("UNCHECKED_CAST")
    fun <T> immediate(value: Any?): ObservableFuture<T> = ImmediateFuture(value as T)
}

class ImmediateFuture<T>(private val value: T) : ObservableFuture<T> {
    override fun addListener(listener: Runnable, executor: Executor) = executor.execute(listener)

    override fun cancel(mayInterruptIfRunning: Boolean) = false

    override fun isCancelled() = false

    override fun isDone() = true

    override fun get(): T = value

    override fun get(timeout: Long, unit: TimeUnit): T = value
}
