// Stand-ins for media3's MediaSource.MediaPeriodId, its Format (the audio fields read), AudioAttributes,
// MimeTypes.getEncoding, and a failing precondition helper.
package media

import android.media.AudioAttributes
import android.media.AudioFormat

data class MediaPeriodId(val periodUid: Any?)

class TrackFormat(
    @JvmField val mimeType: String?,
    @JvmField val codecs: String?,
    @JvmField val sampleRate: Int,
    @JvmField val channelCount: Int,
)

class PlaybackAttributes(@JvmField val usage: Int, @JvmField val contentType: Int) {
    fun platformAttributes(): AudioAttributes =
        AudioAttributes.Builder().setUsage(usage).setContentType(contentType).build()
}

object MimeEncodings {
    /** The platform encoding for an audio MIME type, or 0 (invalid) when it has none. */
    @JvmStatic
    fun encodingFor(mimeType: String, codecs: String?): Int = when (mimeType) {
        "audio/mpeg" -> AudioFormat.ENCODING_MP3
        "audio/mp4a-latm" -> AudioFormat.ENCODING_AAC_LC
        "audio/ac3" -> AudioFormat.ENCODING_AC3
        "audio/eac3" -> AudioFormat.ENCODING_E_AC3
        "audio/eac3-joc" -> AudioFormat.ENCODING_E_AC3_JOC
        "audio/ac4" -> AudioFormat.ENCODING_AC4
        "audio/vnd.dts" -> AudioFormat.ENCODING_DTS
        "audio/vnd.dts.hd" -> AudioFormat.ENCODING_DTS_HD
        "audio/true-hd" -> AudioFormat.ENCODING_DOLBY_TRUEHD
        "audio/opus" -> AudioFormat.ENCODING_OPUS
        else -> AudioFormat.ENCODING_INVALID
    }
}

object Guards {
    @JvmStatic
    fun fail(): Nothing = throw IllegalStateException()
}
