// Stand-in for url_launcher_android's pigeon records (kind 4 of ObjectCodec): enums travel as their raw value, records as a list of their fields.
package settings

data class SettingsBundle(@JvmField val enabled: Boolean, @JvmField val active: Boolean, @JvmField val values: Map<*, *>?)

data class ToggleValue(@JvmField val value: Boolean)
