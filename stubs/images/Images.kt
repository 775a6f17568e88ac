// Stand-in for media3's ImageRenderer and its BitmapFactoryImageDecoder factory.
package images

import android.content.Context
import playback.PlaybackRenderer

class ImageDecoderFactory(@JvmField val context: Context?, @JvmField val mode: Int)

class ImageRenderer(@JvmField val decoderFactory: ImageDecoderFactory) : PlaybackRenderer
