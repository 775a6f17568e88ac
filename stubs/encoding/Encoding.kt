// Stand-in for Tink's Hex.encode under the name CameraUtils uses.
package encoding

object ChangeSets {
    @JvmStatic
    fun encode(bytes: ByteArray): String = bytes.joinToString("") { "%02x".format(it.toInt() and 0xff) }
}
