// Stand-in for a library channel message.
package messages

class ChannelMessage(@JvmField val payload: Any?)
