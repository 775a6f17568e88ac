// Stand-ins for media3's Timeline.Period under the name the code uses (PeriodInfo), its Renderer,
// the renderers' event listener, and an unidentified settings map.
package playback

class PeriodInfo

interface PlaybackRenderer

interface RendererListener

class SettingsMap(values: Map<*, *>) {
    @JvmField val values: Map<Any?, Any?> = HashMap(values)

    override fun equals(other: Any?) = other is SettingsMap && other.values == values

    override fun hashCode() = values.hashCode()

    companion object {
        @JvmField val EMPTY = SettingsMap(emptyMap<Any?, Any?>())
    }
}
