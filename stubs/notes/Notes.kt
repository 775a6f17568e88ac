// Stand-in for shared_preferences_android's pigeon enum and records (kind 2 of ObjectCodec): enums travel as their raw value, records as a list of their fields.
package notes

enum class StatusCode(val raw: Int) {
    PLATFORM_ENCODED(0), JSON_ENCODED(1), UNEXPECTED_STRING(2)
}

data class NoteRecord(@JvmField val text: String?, @JvmField val enabled: Boolean)

data class NoteLink(@JvmField val text: String?, @JvmField val statusCode: StatusCode?)
