// Stand-in for mobile_scanner's MobileScannerStartParameters: width a, height b, natural device
// orientation c, sensor orientation d, handles crop and rotation e, torch state f, texture id g,
// number of cameras h, camera direction i.
package rb

class MobileScannerStartParameters(
    @JvmField val a: Double,
    @JvmField val b: Double,
    @JvmField val c: Int?,
    @JvmField val d: Int,
    @JvmField val e: Boolean,
    @JvmField val f: Int,
    @JvmField val g: Long,
    @JvmField val h: Int,
    @JvmField val i: Int?,
)
