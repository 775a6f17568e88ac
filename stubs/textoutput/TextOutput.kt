// Stand-in for media3's TextRenderer.
package textoutput

import android.os.Looper
import playback.PlaybackRenderer
import playback.RendererListener

/**
 * This stub has an empty body, unlike media3's TextRenderer, which decodes subtitle samples and
 * passes their cues to its output.
 */
class TextOutputRenderer(@JvmField val output: RendererListener?, @JvmField val looper: Looper?) : PlaybackRenderer
