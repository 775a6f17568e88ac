// Stand-ins for the library class whose suspend functions the compiler split into
// FirstStepContinuation and SecondStepContinuation (their bodies are not in the tree), and for
// CameraX camera2-pipe integration's operating-mode resolver and its result.
package app.dispatch

import app.camera2.CameraListener
import app.config.CustomMode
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

class ResolvedMode(
    @JvmField val mode: Int,
    @JvmField val customMode: CustomMode?,
    @JvmField val primary: Map<*, *>?,
    @JvmField val secondary: Map<*, *>?,
)

class ModeResolver {
    fun resolve(
        mode: Int,
        customMode: CustomMode?,
        highSpeed: Boolean,
        listener: CameraListener?,
        extra: Any?,
        primary: Map<*, *>?,
        secondary: Map<*, *>?,
    ): ResolvedMode = ResolvedMode(mode, customMode, primary, secondary)
}
