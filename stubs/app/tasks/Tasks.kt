// Stand-in for CameraX's FutureCallback and Futures.getDone (FutureUtils).
package app.tasks

import java.util.concurrent.Future

interface FutureCallback {
    fun onSuccess(value: Any?)

    fun onFailure(t: Throwable)
}

object FutureUtils {
    @JvmStatic
    fun <T> getDone(future: Future<T>): T {
        check(future.isDone) { "Future was expected to be done, $future" }
        return waiting.FutureWaiter.getUninterruptibly(future)
    }
}
