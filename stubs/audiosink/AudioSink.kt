// Stand-in for media3's DefaultAudioSink (with its statics: the shared executor that releases audio
// tracks, the count of pending releases and their lock) and its builder, capabilities and buffer
// sizing, the MediaCodecAudioRenderer, and the AudioOffloadSupport value with its builder.
package audiosink

import android.content.Context
import android.os.Handler
import codecs.CodecFactory
import java.util.concurrent.ExecutorService
import playback.PlaybackRenderer
import playback.RendererListener

class SinkBuilder(@JvmField val context: Context?) {
    @JvmField var built = false
    @JvmField var processorChain: Any? = null
    @JvmField var capabilitiesSource: Any? = null
    @JvmField var offloadSupport: Any? = null
    @JvmField var sizing: Any? = null
    @JvmField var capabilities: Any? = null
}

class SinkCapabilities

class CapabilitiesSource(@JvmField val builder: sinkconfig.CapabilitiesSourceBuilder)

class BufferSizing private constructor() {
    companion object {
        @JvmField val DEFAULT = BufferSizing()
    }
}

/**
 * This constructor only keeps the builder. Media3's DefaultAudioSink constructor takes its audio
 * processors, capabilities and buffer sizing from the builder, which this stub leaves unread.
 */
class DefaultAudioSink(@JvmField val builder: SinkBuilder) {
    companion object {
        @JvmField val releaseExecutorLock = Any()
        @JvmField var pendingReleaseCount = 0
        @JvmField var releaseExecutor: ExecutorService? = null
    }
}

class MediaCodecAudioRenderer(
    @JvmField val context: Context?,
    @JvmField val codecFactory: CodecFactory?,
    @JvmField val eventHandler: Handler?,
    @JvmField val eventListener: RendererListener?,
    @JvmField val sink: DefaultAudioSink,
) : PlaybackRenderer

class OffloadSupport(
    @JvmField val supported: Boolean,
    @JvmField val fullySupported: Boolean,
    @JvmField val variableRateSupported: Boolean,
) {
    companion object {
        @JvmField val UNSUPPORTED = OffloadSupport(false, false, false)
    }
}

class OffloadSupportBuilder {
    @JvmField var supported = false
    @JvmField var fullySupported = false
    @JvmField var variableRateSupported = false

    fun build(): OffloadSupport {
        check(supported || (!fullySupported && !variableRateSupported)) {
            "Secondary offload attribute fields are true but primary isOffloadSupported is false"
        }
        return OffloadSupport(supported, fullySupported, variableRateSupported)
    }
}
