// Stand-in for the Flutter embedding's BasicMessageChannel.MessageHandler (accept = onMessage).
package channel

import reply.ReplyCallback

interface MessageHandler {
    fun accept(message: Any?, reply: ReplyCallback)
}
