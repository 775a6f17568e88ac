// Stand-in for the camerax plugin's pigeon APIs for CameraInfo and Recorder (their registrar's
// codec; call = the API method of that index) and their message handlers, which reply the
// method's result in a list or the error as [code, message, details].
package camerax

import channel.MessageHandler
import reply.ReplyCallback

class Registrar(private val codec: fc.n_2) {
    fun getCodec(): fc.n_2 = codec
}

abstract class CameraInfoApi(@JvmField val registrar: Registrar) {
    abstract fun call(index: Int, arguments: List<*>): Any?
}

abstract class RecorderApi(@JvmField val registrar: Registrar) {
    abstract fun call(index: Int, arguments: List<*>): Any?
}

internal fun replyTo(reply: ReplyCallback, result: () -> Any?) {
    reply.reply(
        try {
            listOf(result())
        } catch (e: Throwable) {
            listOf(e.javaClass.simpleName, e.toString(), "Cause: " + e.cause + ", Stacktrace: " + android.util.Log.getStackTraceString(e))
        }
    )
}

class CameraInfoHandler(@JvmField val api: CameraInfoApi, @JvmField val index: Int) : MessageHandler {
    override fun accept(message: Any?, reply: ReplyCallback) = replyTo(reply) { api.call(index, message as List<*>) }
}

class RecorderHandler(@JvmField val api: RecorderApi, @JvmField val index: Int) : MessageHandler {
    override fun accept(message: Any?, reply: ReplyCallback) = replyTo(reply) { api.call(index, message as List<*>) }
}
