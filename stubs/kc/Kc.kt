// Stand-in for the camerax plugin's pigeon plumbing under R8 names: the proxy-API registrar (c_2,
// whose a.a() is its codec), the codec (y_2 = app.bridge.ObjectCodec) and the ImageAnalysis message
// handler (l1_2, one per call name).
package kc

import channel.MessageHandler
import reply.ReplyCallback

typealias y_2 = app.bridge.ObjectCodec

class CodecHolder(private val codec: fc.n_2) {
    fun a(): fc.n_2 = codec
}

open class c_2(@JvmField val a: CodecHolder) {
    /** The ImageAnalysis calls received, as (call index, arguments). */
    @JvmField
    val calls = ArrayList<Pair<Int, Any?>>()
}

class l1_2(@JvmField val registrar: c_2, @JvmField val index: Int) : MessageHandler {
    override fun accept(message: Any?, reply: ReplyCallback) {
        registrar.calls.add(index to message)
        reply.reply(listOf(null))
    }
}
