// Stand-in for Guava's Uninterruptibles.getUninterruptibly.
package waiting

import java.util.concurrent.Future

object FutureWaiter {
    @JvmStatic
    fun <T> getUninterruptibly(future: Future<T>): T {
        var interrupted = false
        try {
            while (true) {
                try {
                    return future.get()
                } catch (e: InterruptedException) {
                    interrupted = true
                }
            }
        } finally {
            if (interrupted) Thread.currentThread().interrupt()
        }
    }
}
