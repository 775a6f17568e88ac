// Stand-in for media3's MediaCodecVideoRenderer and its builder.
package videorender

import android.content.Context
import android.os.Handler
import codecs.CodecFactory
import playback.PlaybackRenderer
import playback.RendererListener

class VideoRendererBuilder(@JvmField val context: Context?) {
    @JvmField var codecFactory: CodecFactory? = null
    @JvmField var timeoutMs = 0L
    @JvmField var eventHandler: Handler? = null
    @JvmField var eventListener: RendererListener? = null
    @JvmField var frameLimit = 0
    @JvmField var built = false
}

/**
 * This stub has an empty body, unlike media3's MediaCodecVideoRenderer, which decodes video
 * through MediaCodec.
 */
class VideoRenderer(@JvmField val builder: VideoRendererBuilder) : PlaybackRenderer
