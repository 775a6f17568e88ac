// Stand-in for kotlinx-coroutines / concurrent-futures lambdas under R8 names: the completion
// handler (a0_2) that cancels a target job or completes a future, the completer tag (b0_2), the
// join block (e0_2); and CameraX's CameraCoordinator.
package m

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Job
import java.util.concurrent.CancellationException

class a0_2 private constructor(private val kind: Int, private val first: Any?, private val second: Any?) : (Throwable?) -> Unit {
    constructor(kind: Int, job: Job, target: Deferred<*>) : this(kind, job as Any, target as Any)
    constructor(completer: l1.Completer, deferred: Deferred<*>) : this(1, completer as Any, deferred as Any)

    @OptIn(kotlinx.coroutines.ExperimentalCoroutinesApi::class)
    override fun invoke(cause: Throwable?) {
        if (kind == 0) {
            // Cancels the target when the job ends.
            (second as Deferred<*>).cancel(cause as? CancellationException)
            return
        }
        val completer = first as l1.Completer
        val deferred = second as Deferred<*>
        val future = completer.b as l1.SafeFuture
        when {
            cause is CancellationException -> future.cancel(false)
            cause != null -> future.b(cause)
            else -> future.set(deferred.getCompleted())
        }
    }
}

class b0_2

class e0_2(private val job: Job, private val value: Any?, private val kind: Int) : suspend (CoroutineScope) -> Any? {
    override suspend fun invoke(scope: CoroutineScope): Any? {
        job.join()
        return Unit
    }
}

open class CameraCoordinator
