// Stand-in for outlined Kotlin float helpers that R8 placed under androidx.datastore.preferences.protobuf
// (p1_2.s = nearZero, as CameraX's zoom math uses it; p1_2.w = Float.roundToInt), media3
// exoplayer-rtsp's RtspPlaybackException, which R8 also put here (l_2), and protobuf's ByteString (f_2).
package androidx.datastore.preferences.protobuf

import java.io.IOException
import kotlin.math.abs
import kotlin.math.roundToInt

object p1_2 {
    @JvmStatic
    fun s(value: Float): Boolean = abs(value) < 2.0 * Math.ulp(abs(value))

    /** Rounds to the nearest Int (Float.roundToInt). */
    fun w(value: Float): Int = value.roundToInt()
}

open class l_2 : IOException {
    constructor(message: String) : super(message)

    constructor(cause: Throwable) : super(cause)
}

// protobuf's ByteString (size, a = byteAt).
class f_2(private val bytes: ByteArray) {
    fun size(): Int = bytes.size

    fun a(index: Int): Byte = bytes[index]
}
