// Stand-in for checks.Checks: a small precondition helper whose fail always throws.
package checks

object Checks {
    @JvmStatic
    fun fail(message: String): Nothing = throw IllegalArgumentException(message)
}
