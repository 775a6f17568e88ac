// Stand-ins under the names the code uses for the Flutter embedding's BasicMessageChannel
// (MessageChannelHolder; a pigeon opens it with a codec and no task queue) and media3's SEI
// consumer. A message goes to io.flutter.embedding.engine.dart.DartSide, which plays Dart.
package shared

import bytes.ParsableBytes
import fc.n_2
import io.flutter.embedding.engine.dart.DartSide
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MethodChannel

class MessageChannelHolder(
    val messenger: BinaryMessenger,
    val name: String,
    val codec: n_2,
    val taskQueue: Any?,
    defaults: Int,
) {
    /** BasicMessageChannel.Reply: receives Dart's reply to a message. */
    interface Reply {
        fun reply(reply: Any?)
    }

    /**
     * Sends [message] to Dart. Dart's answer reaches [callback]; an error answer arrives as a
     * pigeon error list, and no Dart handler answers null, as in Flutter.
     */
    fun send(message: Any?, callback: Reply?) {
        DartSide.receive(name, "message", message, callback?.let { reply ->
            object : MethodChannel.Result {
                override fun success(result: Any?) = reply.reply(result)

                override fun error(errorCode: String, errorMessage: String?, errorDetails: Any?) =
                    reply.reply(listOf(errorCode, errorMessage, errorDetails))

                override fun notImplemented() = reply.reply(null)
            }
        })
    }

    // The app's notification-state channel (ChannelHandler kind 7) keeps its state and host here.
    var state: Any? = null
    var host: Any? = null
}

interface SeiConsumer {
    fun consume(timeUs: Long, buffer: ParsableBytes)
}
