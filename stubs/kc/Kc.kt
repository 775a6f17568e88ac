// Stand-in for the camerax plugin's pigeon plumbing under R8 names: the proxy-API registrar (c_2,
// whose a.a() is its codec) and the ImageAnalysis message handler (l1_2, one per call name:
// replies the API method's result, or the error as [code, message, details]).
package kc

import channel.MessageHandler
import reply.ReplyCallback

class CodecHolder(private val codec: fc.n_2) {
    fun a(): fc.n_2 = codec
}

abstract class c_2(@JvmField val a: CodecHolder) {
    /** The ImageAnalysis API method of that index (0 constructor, 1 setAnalyzer, 2 clearAnalyzer, 3 setTargetRotation). */
    abstract fun call(index: Int, arguments: List<*>): Any?
}

class l1_2(@JvmField val registrar: c_2, @JvmField val index: Int) : MessageHandler {
    override fun accept(message: Any?, reply: ReplyCallback) {
        reply.reply(
            try {
                listOf(registrar.call(index, message as List<*>))
            } catch (e: Throwable) {
                listOf(e.javaClass.simpleName, e.toString(), "Cause: " + e.cause + ", Stacktrace: " + android.util.Log.getStackTraceString(e))
            }
        )
    }
}
