// Stand-in for the Flutter embedding's BasicMessageChannel: a named message channel on a messenger.
// Nothing sends on it here; it only keeps its route.
package common

import io.flutter.plugin.common.BinaryMessenger

class BasicChannel(
    @JvmField val messenger: BinaryMessenger,
    @JvmField val name: String,
    @JvmField val codec: Any,
    @JvmField val taskQueue: Any?,
    @JvmField val mask: Int,
)
