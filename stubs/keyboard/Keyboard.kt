// Stand-in for the Flutter embedding's KeyboardManager and its responders.
package keyboard

interface KeyResponder

/** KeyEmbedderResponder: the keys it currently holds pressed, physical to logical. */
class KeyStateResponder : KeyResponder {
    @JvmField val pressedKeys: MutableMap<Long, Long> = HashMap()
}

class KeyboardManager(@JvmField val responders: Array<KeyResponder>)
