// Stand-in for camera-video's outlined precondition failure (util.Logger.error): it throws, as the
// library's require does.
package util

object Logger {
    @JvmStatic
    fun error(message: String): Nothing = throw IllegalArgumentException(message)
}
