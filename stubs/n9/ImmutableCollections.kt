// Stand-ins for Guava's immutable collections (com.google.common.collect): ImmutableList (copyOf)
// with its Builder (b = add, f = build), RegularImmutableList (EMPTY), RegularImmutableMap
// (create from alternating keys and values), and the ImmutableListMultimap that RTSP headers are
// kept in (d = its map of value lists, h = get).
package n9

import java.util.Collections

/**
 * Lists are unmodifiable copies that reject null elements with an index in the message and equal
 * any List with the same elements; the map and multimap offer only lookup by key, with absent keys
 * giving null or an empty list.
 */
open class ImmutableList<E> internal constructor(private val items: List<E>) : List<E> by items {
    override fun equals(other: Any?): Boolean = items == other

    override fun hashCode(): Int = items.hashCode()

    override fun toString(): String = items.toString()

    class Builder(capacity: Int) {
        private val items = ArrayList<Any?>(capacity)

        fun b(element: Any?): Builder {
            items.add(element ?: throw NullPointerException("at index ${items.size}"))
            return this
        }

        fun f(): ImmutableList<Any?> = ImmutableList(Collections.unmodifiableList(ArrayList(items)))
    }

    companion object {
        @JvmStatic
        @Suppress("UNCHECKED_CAST")
        fun <E> copyOf(elements: Collection<E>): ImmutableList<E> {
            if (elements is ImmutableList<*>) return elements as ImmutableList<E>
            val copy = ArrayList(elements)
            for (i in copy.indices) {
                if (copy[i] == null) throw NullPointerException("at index $i")
            }
            return ImmutableList(Collections.unmodifiableList(copy))
        }
    }
}

class RegularImmutableList<E> internal constructor(items: List<E>) : ImmutableList<E>(items) {
    companion object {
        @JvmField
        val EMPTY: RegularImmutableList<Any?> = RegularImmutableList(emptyList())
    }
}

/**
 * Not a java.util.Map, unlike Guava's ImmutableMap: only get and keySet exist here.
 */
class RegularImmutableMap<K, V> internal constructor(private val entries: LinkedHashMap<K, V>) {
    fun keySet(): Set<K> = Collections.unmodifiableSet(entries.keys)

    operator fun get(key: K): V? = entries[key]

    companion object {
        @JvmStatic
        @Suppress("UNCHECKED_CAST")
        fun <K, V> create(size: Int, alternatingKeysAndValues: Array<Any>, builder: Any?): RegularImmutableMap<K, V> {
            val entries = LinkedHashMap<K, V>()
            for (i in 0 until size) {
                val key = alternatingKeysAndValues[2 * i] as K
                val value = alternatingKeysAndValues[2 * i + 1] as V
                require(entries.put(key, value) == null) { "Multiple entries with same key: $key" }
            }
            return RegularImmutableMap(entries)
        }
    }
}

class ImmutableListMultimap<K, V> internal constructor(@JvmField val d: RegularImmutableMap<K, ImmutableList<V>>) {
    fun h(key: K): ImmutableList<V> = d[key] ?: ImmutableList(emptyList())
}
