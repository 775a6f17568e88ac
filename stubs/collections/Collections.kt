// Stand-in for an outlined IntArray.contains.
package collections

object IntArrays {
    @JvmStatic
    fun contains(value: Int, array: IntArray): Boolean = array.contains(value)
}
