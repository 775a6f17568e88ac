// Stand-in for Guava's Ints.IntArrayAsList and the digit table of Longs.AsciiDigits.
package q9

class IntArrayAsList(@JvmField val array: IntArray, @JvmField val start: Int, @JvmField val end: Int) : AbstractList<Int>(), java.util.RandomAccess {
    override val size: Int get() = end - start

    /**
     * No bounds check on index, unlike Guava, which throws IndexOutOfBoundsException.
     */
    override fun get(index: Int): Int = array[start + index]
}

object AsciiDigits {
    @JvmField
    val asciiDigits = ByteArray(128)

    init {
        asciiDigits.fill(-1)
        for (i in 0..9) asciiDigits['0'.code + i] = i.toByte()
        for (i in 0..25) {
            asciiDigits['A'.code + i] = (10 + i).toByte()
            asciiDigits['a'.code + i] = (10 + i).toByte()
        }
    }
}
