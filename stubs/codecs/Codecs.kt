// Stand-in for media3's DefaultMediaCodecAdapterFactory.
package codecs

import android.content.Context

class CodecFactory(@JvmField val context: Context?, @JvmField val mode: Int)
