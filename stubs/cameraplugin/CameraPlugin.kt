// Stand-in for camera_android_camerax's pigeon result helpers: a reply callback and its
// success / error delivery.
package cameraplugin

fun interface ReplyCallback {
    fun reply(result: Result<Any?>)
}

object Replies {
    @JvmStatic
    fun success(value: Any?, callback: ReplyCallback) = callback.reply(Result.success(value))

    @JvmStatic
    fun error(error: Throwable, callback: ReplyCallback) = callback.reply(Result.failure(error))
}
