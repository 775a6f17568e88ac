// Stand-in for the Flutter embedding's DartExecutor, plus DartSide: the Dart half of every channel,
// which a test or the start command drives (it delivers method calls to native handlers, listens on
// event channels, and records what native code sends to Dart and which entrypoints it runs).
package io.flutter.embedding.engine.dart

import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.EventChannel
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import java.util.IdentityHashMap
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

class DartExecutor : BinaryMessenger {
    class DartEntrypoint(val pathToBundle: String, val dartEntrypointFunctionName: String)

    val binaryMessenger: BinaryMessenger get() = this

    fun executeDartEntrypoint(entrypoint: DartEntrypoint) = executeDartEntrypoint(entrypoint, null)

    fun executeDartEntrypoint(entrypoint: DartEntrypoint, arguments: List<String>?) {
        DartSide.entrypoints.add(entrypoint.dartEntrypointFunctionName)
    }
}

object DartSide {
    /** A message that native code sent to Dart: a method call, or an event ("event" / "error" / "end"). */
    data class Sent(val channel: String, val method: String, val arguments: Any?)

    data class EventError(val code: String, val message: String?, val details: Any?)

    /** The reply of a native handler to a call from Dart; [kind] stays "none" until it answers. */
    class Reply : MethodChannel.Result {
        @Volatile var kind = "none"
        var value: Any? = null
        var code: String? = null
        var message: String? = null
        var details: Any? = null
        private val done = CountDownLatch(1)

        override fun success(result: Any?) = finish("success") { value = result }

        override fun error(errorCode: String, errorMessage: String?, errorDetails: Any?) =
            finish("error") { code = errorCode; message = errorMessage; details = errorDetails }

        override fun notImplemented() = finish("notImplemented") {}

        private fun finish(answer: String, fill: () -> Unit) {
            check(kind == "none") { "Reply already submitted" }
            fill()
            kind = answer
            done.countDown()
        }

        /** Waits up to [millis] for the answer; true once answered. */
        fun await(millis: Long): Boolean = done.await(millis, TimeUnit.MILLISECONDS)

        override fun toString() = when (kind) {
            "success" -> "success $value"
            "error" -> "error $code $message" + (details?.let { " $it" } ?: "")
            else -> kind
        }
    }

    private val handlers = IdentityHashMap<BinaryMessenger, MutableMap<String, Any>>()
    val sent: MutableList<Sent> = java.util.Collections.synchronizedList(mutableListOf())
    val entrypoints: MutableList<String> = java.util.Collections.synchronizedList(mutableListOf())
    private val answers = mutableMapOf<String, (Any?) -> Any?>()

    @JvmStatic @Synchronized
    fun register(messenger: BinaryMessenger, channel: String, handler: Any?) {
        val channels = handlers.getOrPut(messenger) { mutableMapOf() }
        if (handler == null) channels.remove(channel) else channels[channel] = handler
    }

    @Synchronized
    private fun handler(messenger: BinaryMessenger, channel: String): Any? = handlers[messenger]?.get(channel)

    /** Dart calls [method] on [channel]; an unregistered channel answers notImplemented, as in Flutter. */
    @JvmStatic
    fun call(messenger: BinaryMessenger, channel: String, method: String, arguments: Any?): Reply {
        val reply = Reply()
        val handler = handler(messenger, channel) as? MethodChannel.MethodCallHandler
        if (handler == null) reply.notImplemented() else handler.onMethodCall(MethodCall(method, arguments), reply)
        return reply
    }

    /** Dart listens on an event channel; the returned list fills with the events native code sends. */
    @JvmStatic
    fun listen(messenger: BinaryMessenger, channel: String, arguments: Any?): MutableList<Any?> {
        val events: MutableList<Any?> = java.util.Collections.synchronizedList(mutableListOf())
        val handler = handler(messenger, channel) as? EventChannel.StreamHandler
            ?: throw IllegalStateException("No stream handler on $channel")
        handler.onListen(arguments, object : EventChannel.EventSink {
            override fun success(event: Any?) {
                events.add(event)
                sent.add(Sent(channel, "event", event))
            }

            override fun error(errorCode: String, errorMessage: String?, errorDetails: Any?) {
                val error = EventError(errorCode, errorMessage, errorDetails)
                events.add(error)
                sent.add(Sent(channel, "error", error))
            }

            override fun endOfStream() {
                sent.add(Sent(channel, "end", null))
            }
        })
        return events
    }

    @JvmStatic
    fun cancel(messenger: BinaryMessenger, channel: String) {
        (handler(messenger, channel) as? EventChannel.StreamHandler)?.onCancel(null)
    }

    /** Makes Dart answer [method] calls on [channel] with what [reply] returns for the arguments. */
    @JvmStatic @Synchronized
    fun answer(channel: String, method: String, reply: (Any?) -> Any?) {
        answers["$channel $method"] = reply
    }

    /** Native code invoked [method] on Dart; Dart answers as set by [answer], else notImplemented. */
    @JvmStatic
    fun receive(channel: String, method: String, arguments: Any?, callback: MethodChannel.Result?) {
        sent.add(Sent(channel, method, arguments))
        val reply = synchronized(this) { answers["$channel $method"] }
        if (callback == null) return
        if (reply == null) callback.notImplemented() else callback.success(reply(arguments))
    }

    @JvmStatic @Synchronized
    fun reset() {
        handlers.clear()
        sent.clear()
        entrypoints.clear()
        answers.clear()
    }
}
