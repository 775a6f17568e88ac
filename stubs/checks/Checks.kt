// Stand-in for checks.Checks: a small precondition helper whose fail always throws, and
// androidx.core's requireNonNull.
package checks

object Checks {
    @JvmStatic
    fun fail(message: String): Nothing = throw IllegalArgumentException(message)

    @JvmStatic
    fun <T> requireNonNull(value: T?, message: String): T = value ?: throw NullPointerException(message)
}
