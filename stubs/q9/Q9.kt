// Stand-in for Guava's Ints.IntArrayAsList (b_2: array a, start b, end c) and its digit table (c_2.a).
package q9

class b_2(@JvmField val a: IntArray, @JvmField val b: Int, @JvmField val c: Int) : AbstractList<Int>(), java.util.RandomAccess {
    override val size: Int get() = c - b

    override fun get(index: Int): Int = a[b + index]
}

object c_2 {
    @JvmField
    val a = ByteArray(128) { i ->
        when (i.toChar()) {
            in '0'..'9' -> (i - '0'.code).toByte()
            in 'A'..'Z' -> (10 + i - 'A'.code).toByte()
            in 'a'..'z' -> (10 + i - 'a'.code).toByte()
            else -> -1
        }
    }
}
