// Stand-in for pieces that R8 placed under androidx.datastore.preferences.protobuf: an outlined
// float helper (p1_2.s = nearZero, as CameraX's zoom math uses it), media3 exoplayer-rtsp's
// RtspPlaybackException and protobuf-lite's ByteString (f_2: size, a = byteAt).
package androidx.datastore.preferences.protobuf

import java.io.IOException
import kotlin.math.abs

object p1_2 {
    @JvmStatic
    fun s(value: Float): Boolean = abs(value) < 2.0 * Math.ulp(abs(value))
}

open class RtspPlaybackException : IOException {
    constructor(message: String) : super(message)

    constructor(cause: Throwable) : super(cause)
}

class f_2(private val bytes: ByteArray) {
    fun size(): Int = bytes.size

    fun a(index: Int): Byte = bytes[index]
}
