// Stand-in for the camerax plugin's outlined require failure (Logger.log): it throws
// IllegalArgumentException with the joined message.
package log

object Logger {
    @JvmStatic
    fun log(vararg parts: Any?): Nothing = throw IllegalArgumentException(parts.joinToString(""))
}
