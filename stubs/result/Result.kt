// Stand-ins for kotlin.Result's internals under the names the code uses: the failure box
// (FailureBox) and exceptionOrNull (Outcomes.failureOf).
package result

class FailureBox(@JvmField val exception: Throwable)

object Outcomes {
    @JvmStatic
    fun failureOf(outcome: Any?): Throwable? = (outcome as? FailureBox)?.exception
}
