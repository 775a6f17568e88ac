// Stand-ins for library types that app.platform.channels.ChannelHandler names without an import
// (so in its own package): Tink's PrimitiveConstructor and its registry index, Tink's
// EnumTypeProtoConverter builder, and a config adapter.
package app.platform.channels

/** Tink PrimitiveConstructor: the key and primitive types it maps between. */
class PrimitiveConstructor(@JvmField val keyType: Class<*>, @JvmField val valueType: Class<*>)

/** Tink PrimitiveRegistry's PrimitiveConstructorIndex: a key type and a primitive type. */
data class PrimitiveConstructorIndex(val keyType: Class<*>, val valueType: Class<*>)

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
