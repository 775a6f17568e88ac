// Stand-in for the Flutter embedding's io.flutter.plugin.common (BinaryMessenger, MethodCall,
// MethodChannel, EventChannel). No Dart VM runs here: a channel registers its handler with
// io.flutter.embedding.engine.dart.DartSide, which plays the Dart side.
package io.flutter.plugin.common

import io.flutter.embedding.engine.dart.DartSide

/** The route between native code and Dart; channels are keyed by messenger and name. */
interface BinaryMessenger

class MethodCall(@JvmField val method: String, @JvmField val arguments: Any?) {
    @Suppress("UNCHECKED_CAST")
    fun <T> arguments(): T? = arguments as T?

    @Suppress("UNCHECKED_CAST")
    fun <T> argument(key: String): T? = when (arguments) {
        null -> null
        is Map<*, *> -> arguments[key] as T?
        is org.json.JSONObject -> arguments.opt(key) as T?
        else -> throw ClassCastException()
    }

    fun hasArgument(key: String): Boolean = when (arguments) {
        null -> false
        is Map<*, *> -> arguments.containsKey(key)
        is org.json.JSONObject -> arguments.has(key)
        else -> throw ClassCastException()
    }
}

class MethodChannel(val messenger: BinaryMessenger, val name: String) {
    interface Result {
        fun success(result: Any?)
        fun error(errorCode: String, errorMessage: String?, errorDetails: Any?)
        fun notImplemented()
    }

    fun interface MethodCallHandler {
        fun onMethodCall(call: MethodCall, result: Result)
    }

    fun setMethodCallHandler(handler: MethodCallHandler?) = DartSide.register(messenger, name, handler)

    fun invokeMethod(method: String, arguments: Any?) = invokeMethod(method, arguments, null)

    fun invokeMethod(method: String, arguments: Any?, callback: Result?) =
        DartSide.receive(name, method, arguments, callback)

    // The platform ChannelHandler and PluginHandler pass the embedding's codec; messages are not encoded here.
    constructor(messenger: BinaryMessenger, name: String, codec: Any) : this(messenger, name)
}

class EventChannel(val messenger: BinaryMessenger, val name: String) {
    interface EventSink {
        fun success(event: Any?)
        fun error(errorCode: String, errorMessage: String?, errorDetails: Any?)
        fun endOfStream()
    }

    interface StreamHandler {
        fun onListen(arguments: Any?, events: EventSink)
        fun onCancel(arguments: Any?)
    }

    fun setStreamHandler(handler: StreamHandler?) = DartSide.register(messenger, name, handler)
}
