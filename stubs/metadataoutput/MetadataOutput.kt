// Stand-in for media3's MetadataRenderer.
package metadataoutput

import android.os.Looper
import playback.PlaybackRenderer
import playback.RendererListener

/**
 * Empty renderer: unlike media3's MetadataRenderer, it decodes and outputs no metadata.
 */
class MetadataOutputRenderer(@JvmField val output: RendererListener?, @JvmField val looper: Looper?) : PlaybackRenderer
