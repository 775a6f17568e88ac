// Stand-in for the Flutter embedding's PlatformChannel enums (SystemUiOverlay, Brightness) and
// SettingsChannel's ConfigurationQueue generation.
package platformchannels

enum class OverlayKind(private val encodedName: String) {
    TOP_OVERLAYS("SystemUiOverlay.top"),
    BOTTOM_OVERLAYS("SystemUiOverlay.bottom");

    companion object {
        @JvmStatic
        @Throws(NoSuchFieldException::class)
        fun fromValue(encodedName: String): OverlayKind =
            values().firstOrNull { it.encodedName == encodedName } ?: throw NoSuchFieldException("No such SystemUiOverlay: $encodedName")
    }
}

enum class IconBrightness(private val encodedName: String) {
    LIGHT("Brightness.light"),
    DARK("Brightness.dark");

    companion object {
        @JvmStatic
        @Throws(NoSuchFieldException::class)
        fun fromValue(encodedName: String): IconBrightness =
            values().firstOrNull { it.encodedName == encodedName } ?: throw NoSuchFieldException("No such Brightness: $encodedName")
    }
}

class ConfigGeneration(@JvmField val number: Int)
