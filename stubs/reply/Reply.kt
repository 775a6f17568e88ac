// Stand-in for the Flutter embedding's BasicMessageChannel.Reply; PendingReply is MethodChannel.Result.
package reply

fun interface ReplyCallback {
    fun reply(reply: Any?)
}

typealias PendingReply = io.flutter.plugin.common.MethodChannel.Result
