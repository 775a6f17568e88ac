// Stand-ins for Guava's ImmutableList (with its Builder) and RegularImmutableList.
package collect

abstract class ImmutableList : AbstractList<Any?>() {
    open class Builder {
        private val items = ArrayList<Any?>()

        fun add(item: Any?): Builder {
            // A null item throws IllegalArgumentException here, unlike Guava, which throws
            // NullPointerException.
            items.add(requireNotNull(item))
            return this
        }

        fun build(): RegularImmutableList = RegularImmutableList(items.toTypedArray())
    }

    companion object {
        @JvmStatic
        fun builder(): Builder = Builder()

        @JvmStatic
        fun copyOf(items: Collection<*>): ImmutableList =
            items as? ImmutableList ?: RegularImmutableList(items.map { requireNotNull(it) }.toTypedArray())
    }
}

class RegularImmutableList(private val items: Array<Any?>) : ImmutableList() {
    override val size: Int get() = items.size

    override fun get(index: Int): Any? = items[index]
}
