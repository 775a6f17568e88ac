// Stand-ins under the names the code uses: media3's TrackGroup, and an unidentified plugin's
// bridge (its holder, state, binder and the events that register listeners by id).
package tracks

class TrackGroup(vararg formats: Any?) {
    private val formats = formats.toList()
    val length: Int get() = formats.size
}

class PluginBridge(@JvmField val holder: BridgeHolder)

class BridgeHolder(@JvmField var state: Any?)

class BridgeState(@JvmField val binder: BridgeBinder) {
    @JvmField var channel: String? = null
}

interface BridgeEvent {
    fun listener(): Any?

    fun id(): Any?
}

class BridgeRegistry {
    @JvmField val entries: MutableMap<Any?, Any?> = LinkedHashMap()
}

class BridgeManager(@JvmField val registry: BridgeRegistry)

class BridgeBinder(@JvmField val manager: BridgeManager) {
    @JvmField var dirty = false

    /** The listeners in force, taken from the registry when it changed. */
    var listeners: Map<Any?, Any?> = emptyMap()
        private set

    fun refresh() {
        if (dirty) {
            listeners = LinkedHashMap(manager.registry.entries)
            dirty = false
        }
    }
}
