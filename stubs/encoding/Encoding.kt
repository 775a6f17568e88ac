// Stand-in for Tink's Hex.encode.
package encoding

object Hex {
    @JvmStatic
    fun encode(bytes: ByteArray): String = bytes.joinToString("") { "%02x".format(it.toInt() and 0xff) }
}
