// Stand-ins for Guava's ImmutableList under the names the code uses: ReadOnlyList and ItemList
// (ImmutableList), ArrayBackedList (RegularImmutableList) and ActivityTracker (ImmutableList.Builder).
package collect

abstract class ReadOnlyList : AbstractList<Any?>() {
    open class Builder {
        private val items = ArrayList<Any?>()

        fun add(item: Any?): Builder {
            items.add(requireNotNull(item))
            return this
        }

        fun build(): ArrayBackedList = ArrayBackedList(items.toTypedArray())
    }

    companion object {
        @JvmStatic
        fun builder(): Builder = Builder()
    }
}

class ArrayBackedList(private val items: Array<Any?>) : ReadOnlyList() {
    override val size: Int get() = items.size

    override fun get(index: Int): Any? = items[index]
}

typealias ActivityTracker = ReadOnlyList.Builder

class ItemList private constructor(private val items: List<Any?>) : AbstractList<Any?>() {
    override val size: Int get() = items.size

    override fun get(index: Int): Any? = items[index]

    companion object {
        @JvmStatic
        fun copyOf(items: Collection<*>): ItemList =
            items as? ItemList ?: ItemList(items.map { requireNotNull(it) })
    }
}
