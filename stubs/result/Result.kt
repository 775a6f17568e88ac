// Stand-ins for kotlin.Result's internals under the names the code uses: the success value Unit
// (Done), the failure box (FailureBox) and exceptionOrNull (Outcomes.failureOf).
package result

class Done private constructor() {
    companion object {
        @JvmField
        val INSTANCE = Done()
    }
}

class FailureBox(@JvmField val exception: Throwable)

object Outcomes {
    @JvmStatic
    fun failureOf(outcome: Any?): Throwable? = (outcome as? FailureBox)?.exception
}
