// Stand-in for R8-merged protobuf-lite pieces: a float helper (p1_2.s = nearZero, as CameraX's zoom math uses it) and ByteString (f_2).
// (p1_2.s = nearZero, as CameraX's zoom math uses it; p1_2.w = Float.roundToInt).
package androidx.datastore.preferences.protobuf

import kotlin.math.abs
import kotlin.math.roundToInt

object p1_2 {
    @JvmStatic
    fun s(value: Float): Boolean = abs(value) < 2.0 * Math.ulp(abs(value))

    /** Rounds to the nearest Int (Float.roundToInt). */
    fun w(value: Float): Int = value.roundToInt()
}

// protobuf's ByteString (size, a = byteAt).
class f_2(private val bytes: ByteArray) {
    fun size(): Int = bytes.size

    fun a(index: Int): Byte = bytes[index]
}
