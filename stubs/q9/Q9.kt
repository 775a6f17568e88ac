// Stand-in for Guava's Ints.IntArrayAsList (b_2: array a, start b, end c) and its digit table (c_2.a).
package q9

class b_2(@JvmField val a: IntArray, @JvmField val b: Int, @JvmField val c: Int) : AbstractList<Int>(), java.util.RandomAccess {
    override val size: Int get() = c - b

    override fun get(index: Int): Int = a[b + index]
}

object c_2 {
    @JvmField
    val a = ByteArray(128)

    init {
        a.fill(-1)
        for (i in 0..9) a['0'.code + i] = i.toByte()
        for (i in 0..25) {
            a['A'.code + i] = (10 + i).toByte()
            a['a'.code + i] = (10 + i).toByte()
        }
    }
}
