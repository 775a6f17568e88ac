// Stand-in for CameraX stream pieces under DispatchTask's names: a stream handle and an entry
// registry (its holder's entries and its own).
package streams

class StreamHandle

class EntryHolder {
    @JvmField
    val entries = ArrayList<Any?>()
}

open class BaseRegistry {
    @JvmField val holder = EntryHolder()
    @JvmField val entries = ArrayList<Any?>()
}

class EntryRegistry : BaseRegistry()
