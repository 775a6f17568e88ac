// Stand-in for Kotlin's exhaustive-when failure helper.
package whenutil

object BranchErrors {
    @JvmStatic
    fun noMatch(): Nothing = throw NoWhenBranchMatchedException()
}
