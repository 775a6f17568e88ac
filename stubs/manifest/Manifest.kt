// Stand-in for media3's DASH RangedUri.
package manifest

class SegmentUri(@JvmField val referenceUri: String?, @JvmField val start: Long, @JvmField val length: Long)
