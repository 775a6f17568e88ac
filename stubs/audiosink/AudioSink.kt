// Stand-in for media3's DefaultAudioSink pieces: its builder, capabilities and buffer sizing, the
// MediaCodecAudioRenderer, and the AudioOffloadSupport value with its builder.
package audiosink

import android.content.Context
import android.os.Handler
import codecs.CodecFactory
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

class AudioOutputSink(@JvmField val builder: SinkBuilder)

/** MediaCodecAudioRenderer. */
class AlignTag(
    @JvmField val context: Context?,
    @JvmField val codecFactory: CodecFactory?,
    @JvmField val eventHandler: Handler?,
    @JvmField val eventListener: RendererListener?,
    @JvmField val sink: AudioOutputSink,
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
