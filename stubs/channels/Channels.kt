// Stand-in for video_player_android's pigeon enums and records (kind 5 of ObjectCodec): enums travel as their raw value, records as a list of their fields.
package channels

enum class PriorityLevel(val raw: Int) {
    IDLE(0), BUFFERING(1), READY(2), ENDED(3), UNKNOWN(4)
}

enum class ChannelKind(val raw: Int) {
    TEXTURE_VIEW(0), PLATFORM_VIEW(1)
}

data class QuadValue(@JvmField val first: Long, @JvmField val second: Long, @JvmField val third: Long, @JvmField val fourth: Long)

data class TokenValue(@JvmField val channelKind: ChannelKind?)

data class FlagMarker(@JvmField val value: Boolean)

data class TextToken(@JvmField val text: String?)

data class LabelToken(@JvmField val label: String?)

data class CountValue(@JvmField val count: Long)

data class ResultRecord(@JvmField val id: String?, @JvmField val priorityLevel: PriorityLevel?, @JvmField val values: Map<*, *>?, @JvmField val text: String?, @JvmField val number: Long?)

data class PairValue(@JvmField val first: Long, @JvmField val second: Long)

data class RangeRecord(@JvmField val start: Long, @JvmField val end: Long)

data class ContactRecord(@JvmField val id: String?, @JvmField val name: String?, @JvmField val title: String?, @JvmField val enabled: Boolean, @JvmField val start: Long?, @JvmField val end: Long?, @JvmField val count: Long?, @JvmField val note: String?)

data class EventRecord(@JvmField val id: Long, @JvmField val time: Long, @JvmField val name: String?, @JvmField val title: String?, @JvmField val enabled: Boolean, @JvmField val start: Long?, @JvmField val end: Long?, @JvmField val count: Long?, @JvmField val note: String?)

data class ListValue(@JvmField val items: List<*>?)

data class ProfileRecord(@JvmField val id: Long, @JvmField val time: Long, @JvmField val name: String?, @JvmField val enabled: Boolean, @JvmField val start: Long?, @JvmField val end: Long?, @JvmField val count: Long?, @JvmField val amount: Double?, @JvmField val note: String?)

data class GroupValue(@JvmField val items: List<*>?)

// Library pieces under DispatchTask's names: a message receiver and a closer of two handles.
fun interface MessageReceiver {
    fun receive(message: messages.ChannelMessage?)
}

interface CloseableHandle {
    fun close()
}

object HandleCloser {
    @JvmStatic
    fun close(handle: CloseableHandle?) {
        handle?.close()
    }
}

// Flutter's BasicMessageChannel (messenger, name, codec, task queue, flags).
class MessageChannel(
    @JvmField val messenger: io.flutter.plugin.common.BinaryMessenger,
    @JvmField val name: String,
    @JvmField val codec: fc.n_2,
    @JvmField val taskQueue: Any?,
    @JvmField val flags: Int,
) {
    @JvmField
    var handler: channel.MessageHandler? = null

    /**
     * Only stores the handler in this stub. Flutter's BasicMessageChannel registers it on the
     * messenger under the channel name, so only there do incoming messages reach it.
     */
    fun setMessageHandler(handler: channel.MessageHandler?) {
        this.handler = handler
    }
}
