// Stand-in for the Flutter embedding's BasicMessageChannel.MessageHandler (accept = onMessage), and
// names for the embedding stand-in's method channel types.
package channel

import reply.ReplyCallback

interface MessageHandler {
    fun accept(message: Any?, reply: ReplyCallback)
}

// The Flutter embedding stand-in's method channel types, under the names ServiceAdapter uses.
typealias MethodHandler = io.flutter.plugin.common.MethodChannel.MethodCallHandler
typealias MethodInvocation = io.flutter.plugin.common.MethodCall
typealias ReplyCallback = io.flutter.plugin.common.MethodChannel.Result
