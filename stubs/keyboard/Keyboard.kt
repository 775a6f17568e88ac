// Stand-in for the Flutter embedding's KeyboardManager (named BackupSession by the keyboard
// channel's handler; not the app's backup picker) and its responders.
package keyboard

interface KeyResponder

/** KeyEmbedderResponder: the keys it currently holds pressed, physical to logical. */
class KeyStateResponder : KeyResponder {
    @JvmField val pressedKeys: MutableMap<Long, Long> = HashMap()
}

class BackupSession(@JvmField val responders: Array<KeyResponder>)
