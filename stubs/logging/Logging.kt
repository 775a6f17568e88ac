// Stand-in for Firebase Auth's outlined require failure (Logger.log throws IllegalArgumentException).
package logging

object Logger {
    @JvmStatic
    fun log(message: String): Nothing = throw IllegalArgumentException(message)
}
