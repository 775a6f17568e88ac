// Stand-in for Guava's ListenableFuture, and a future listener marker.
package listenable

import java.util.concurrent.Executor
import java.util.concurrent.Future

interface ObservableFuture<T> : Future<T> {
    fun addListener(listener: Runnable, executor: Executor)
}

interface FutureListener
