// Stand-in for the Flutter embedding's BasicMessageChannel.Reply.
package reply

fun interface ReplyCallback {
    fun reply(reply: Any?)
}
