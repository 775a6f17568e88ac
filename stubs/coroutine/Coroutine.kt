// Stand-in for kotlin-stdlib's internal ContinuationImpl, the base of compiler-made state-machine
// continuations (internal in the stdlib, so it cannot be subclassed from here).
package coroutine

abstract class ContinuationBase(@JvmField val completion: ContinuationBase?) {
    abstract fun invokeSuspend(result: Any?): Any?
}
