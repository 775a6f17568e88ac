// Stand-ins for two library helpers: the Flutter text-input state's paired map entries, and
// media3's audio-format API levels and channel masks.
package helpers

import android.media.AudioFormat

object MapPuts {
    @JvmStatic
    fun putPair(first: Int, map: HashMap<Any?, Any?>, firstKey: String, second: Int, secondKey: String) {
        map[firstKey] = first
        map[secondKey] = second
    }
}

object AudioFormats {
    /** The first API level whose AudioFormat knows [encoding]. */
    @JvmStatic
    fun minSdkFor(encoding: Int): Int = when (encoding) {
        AudioFormat.ENCODING_OPUS -> 30
        AudioFormat.ENCODING_AC4, AudioFormat.ENCODING_E_AC3_JOC, AudioFormat.ENCODING_MP3, AudioFormat.ENCODING_AAC_LC -> 28
        AudioFormat.ENCODING_DOLBY_TRUEHD -> 25
        AudioFormat.ENCODING_DTS_HD -> 23
        else -> 21
    }

    /** The output channel mask for [channelCount] channels, or 0 when there is none. */
    @JvmStatic
    fun channelMaskFor(channelCount: Int): Int = when (channelCount) {
        1 -> AudioFormat.CHANNEL_OUT_MONO
        2 -> AudioFormat.CHANNEL_OUT_STEREO
        3 -> AudioFormat.CHANNEL_OUT_STEREO or AudioFormat.CHANNEL_OUT_FRONT_CENTER
        4 -> AudioFormat.CHANNEL_OUT_QUAD
        5 -> AudioFormat.CHANNEL_OUT_QUAD or AudioFormat.CHANNEL_OUT_FRONT_CENTER
        6 -> AudioFormat.CHANNEL_OUT_5POINT1
        7 -> AudioFormat.CHANNEL_OUT_5POINT1 or AudioFormat.CHANNEL_OUT_BACK_CENTER
        8 -> AudioFormat.CHANNEL_OUT_7POINT1_SURROUND
        else -> 0
    }
}
