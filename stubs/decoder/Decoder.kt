// Stand-in for the Flutter engine image decoder's header listener: decodes to a software bitmap.
package decoder

import android.graphics.ImageDecoder

class DecodeListener(@JvmField val owner: Any?) : ImageDecoder.OnHeaderDecodedListener {
    override fun onHeaderDecoded(decoder: ImageDecoder, info: ImageDecoder.ImageInfo, source: ImageDecoder.Source) {
        decoder.allocator = ImageDecoder.ALLOCATOR_SOFTWARE
    }
}
