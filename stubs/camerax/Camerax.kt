// Stand-in for the camerax plugin's pigeon APIs for CameraInfo and Recorder (their registrar's
// codec) and their message handlers (one per call, by index).
package camerax

import channel.MessageHandler
import reply.ReplyCallback

class Registrar(private val codec: fc.n_2) {
    fun getCodec(): fc.n_2 = codec
}

open class CameraInfoApi(@JvmField val registrar: Registrar) {
    @JvmField
    val calls = ArrayList<Pair<Int, Any?>>()
}

open class RecorderApi(@JvmField val registrar: Registrar) {
    @JvmField
    val calls = ArrayList<Pair<Int, Any?>>()
}

class CameraInfoHandler(@JvmField val api: CameraInfoApi, @JvmField val index: Int) : MessageHandler {
    override fun accept(message: Any?, reply: ReplyCallback) {
        api.calls.add(index to message)
        reply.reply(listOf(null))
    }
}

class RecorderHandler(@JvmField val api: RecorderApi, @JvmField val index: Int) : MessageHandler {
    override fun accept(message: Any?, reply: ReplyCallback) {
        api.calls.add(index to message)
        reply.reply(listOf(null))
    }
}
