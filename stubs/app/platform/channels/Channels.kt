// Stand-ins for library types that app.platform.channels.ChannelHandler names without an import
// (so in its own package): a future-callback marker, Tink's PrimitiveConstructor and its registry
// key, Tink's EnumTypeProtoConverter builder, and a config adapter.
package app.platform.channels

/** A CameraX future callback, as the handler declares it; its methods come from app.tasks.ResultCallback. */
interface PlayerErrorListener

/** Tink PrimitiveConstructor: the key and primitive types it maps between. */
class NoticeEntry(@JvmField val keyType: Class<*>, @JvmField val valueType: Class<*>)

/** Tink PrimitiveRegistry's index: a key type and a primitive type. */
data class EntryKey(val keyType: Class<*>, val valueType: Class<*>)

/** Tink EnumTypeProtoConverter.Builder: the forward (enum to proto) and backward maps. */
class EnumMapBuilder {
    @JvmField val forward = HashMap<Any?, Any?>()
    @JvmField val backward = HashMap<Any?, Any?>()

    fun add(value: Enum<*>, proto: Any): EnumMapBuilder {
        forward[value] = proto
        backward[proto] = value
        return this
    }
}

/** Adapts a component's configuration to the form the handler keeps; the configuration passes as it is. */
object Adapters {
    @JvmStatic
    fun adapt(config: Any?): Any? = config
}
