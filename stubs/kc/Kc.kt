// Stand-in for the camerax plugin's pigeon plumbing: the ImageAnalysis proxy API with its
// registrar (which holds the codec) and the ImageAnalysis message handler (l1_2, one per call name:
// replies the API method's result, or the error as [code, message, details]).
package kc

import channel.MessageHandler
import reply.ReplyCallback

class CameraXLibraryPigeonProxyApiRegistrar(@JvmField val codec: fc.n_2)

abstract class PigeonApiImageAnalysis(@JvmField val pigeonRegistrar: CameraXLibraryPigeonProxyApiRegistrar) {
    /** The ImageAnalysis API method of that index (0 constructor, 1 setAnalyzer, 2 clearAnalyzer, 3 setTargetRotation). */
    abstract fun call(index: Int, arguments: List<*>): Any?
}

class l1_2(@JvmField val api: PigeonApiImageAnalysis, @JvmField val index: Int) : MessageHandler {
    override fun accept(message: Any?, reply: ReplyCallback) {
        reply.reply(
            try {
                listOf(api.call(index, message as List<*>))
            } catch (e: Throwable) {
                listOf(e.javaClass.simpleName, e.toString(), "Cause: " + e.cause + ", Stacktrace: " + android.util.Log.getStackTraceString(e))
            }
        )
    }
}
