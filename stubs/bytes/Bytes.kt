// Stand-in for media3's ParsableByteArray under the name the code uses: a byte array read from a
// position up to a limit.
package bytes

class ParsableBytes(val data: ByteArray, var limit: Int = data.size) {
    var position = 0

    fun bytesLeft(): Int = limit - position

    fun skipBytes(count: Int) {
        position += count
    }

    fun readUnsignedByte(): Int = data[position++].toInt() and 0xFF

    fun readUnsignedShort(): Int = (readUnsignedByte() shl 8) or readUnsignedByte()

    fun readInt(): Int = (readUnsignedShort() shl 16) or readUnsignedShort()
}
