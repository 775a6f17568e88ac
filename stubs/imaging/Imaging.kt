// Stand-in for the Flutter engine image decoder's options.
package imaging

class DecodeOptions(@JvmField val targetWidth: Int, @JvmField val targetHeight: Int)
