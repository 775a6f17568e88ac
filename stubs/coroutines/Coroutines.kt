// Stand-in for kotlinx-coroutines' CancellableContinuation (ResumableContinuation; resumeOn =
// resumeUndispatched on a dispatcher) and CoroutineDispatcher (DispatcherContext).
package coroutines

interface DispatcherContext

interface ResumableContinuation<T> {
    fun resumeWith(result: Result<T>)

    fun cancel(cause: Throwable?): Boolean

    fun resumeOn(dispatcher: DispatcherContext)
}
