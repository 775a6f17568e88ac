// Stand-in for a library's precondition helpers (androidx.core's Preconditions).
package checks

object Checks {
    @JvmStatic
    fun <T> requireNonNull(value: T?, message: String): T = value ?: throw NullPointerException(message)
}
