// Stand-in for CameraX's Config.Option (id, value class, token) and an option bundle.
package config

data class Option(@JvmField val id: String, @JvmField val valueClass: Class<*>, @JvmField val token: Any?)

class OptionBundle(private val values: LinkedHashMap<Option, Any?>) {
    fun getOptions(): Set<Option> = values.keys

    fun getValue(option: Option): Any? = values[option]
}
