// Stand-in for Guava's ListenableFuture.
package listenable

import java.util.concurrent.Executor
import java.util.concurrent.Future

interface ObservableFuture<T> : Future<T> {
    fun addListener(listener: Runnable, executor: Executor)
}
