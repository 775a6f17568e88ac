// Stand-in for the Flutter embedding's message codecs (JSONMethodCodec, StandardMethodCodec,
// JSONMessageCodec) and BasicMessageChannel.Reply. Messages are not encoded here: a codec only
// names the encoding a channel was opened with.
package messaging

class JsonCodec private constructor() {
    companion object {
        @JvmField val INSTANCE = JsonCodec()
    }
}

class StandardCodec private constructor() {
    companion object {
        @JvmField val INSTANCE = StandardCodec()
    }
}

class JsonMessageCodec private constructor() {
    companion object {
        @JvmField val INSTANCE = JsonMessageCodec()
    }
}

/** BasicMessageChannel.Reply: receives Dart's reply to a message. */
interface MessageReply {
    fun onGenerationRemoved(reply: Any?)
}
