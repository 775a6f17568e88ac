// Stand-in for CameraX's AudioSettings and its Builder (audio source, capture and encode sample
// rates, channel count, audio format).
package audiosettings

data class AudioSettings(
    val audioSource: Int,
    val captureSampleRate: Int,
    val encodeSampleRate: Int,
    val channelCount: Int,
    val audioFormat: Int,
) {
    class Builder(@JvmField val variant: Int) {
        @JvmField var primary: Int = -1
        @JvmField var secondary: Int = -1
        @JvmField var tertiary: Int = -1
        @JvmField var extra: Int = -1
        @JvmField var fallback: Int = -1

        /** Every property must have been set (-1 is unset). */
        fun buildAudioConfig(): AudioSettings {
            val missing = listOf("audioSource" to primary, "captureSampleRate" to secondary, "encodeSampleRate" to tertiary,
                "channelCount" to extra, "audioFormat" to fallback).filter { it.second == -1 }.joinToString("") { " " + it.first }
            check(missing.isEmpty()) { "Missing required properties:$missing" }
            return AudioSettings(primary, secondary, tertiary, extra, fallback)
        }
    }
}
