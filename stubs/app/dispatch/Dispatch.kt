// Stand-in for the library class whose suspend functions the compiler split into
// FirstStepContinuation and SecondStepContinuation; their bodies are not in the tree.
package app.dispatch

import coroutine.ContinuationBase

abstract class StateMachine {
    abstract fun firstStep(continuation: ContinuationBase): Any?

    abstract fun secondStep(a: Any?, b: Any?, c: Any?, d: Any?, e: Any?, continuation: ContinuationBase): Any?
}

// camera-pipe's thread marker: set while a task runs on the camera thread.
class ThreadFlagHolder {
    @JvmField
    val threadLocal = ThreadLocal<Boolean>()
}
