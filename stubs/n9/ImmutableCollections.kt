// Stand-ins for Guava's immutable collections (com.google.common.collect) under their obfuscated
// names: k0_2 ImmutableList (l = copyOf), b1_2 RegularImmutableList (e = the empty list), h0_2
// ImmutableList.Builder (b = add, f = build), g1_2 RegularImmutableMap (b = create from
// alternating keys and values), and the ImmutableListMultimap that RTSP headers are kept in
// (d = its map of value lists, h = get).
package n9

import java.util.Collections

open class k0_2<E> internal constructor(private val items: List<E>) : List<E> by items {
    override fun equals(other: Any?): Boolean = items == other

    override fun hashCode(): Int = items.hashCode()

    override fun toString(): String = items.toString()

    companion object {
        @JvmStatic
        @Suppress("UNCHECKED_CAST")
        fun <E> l(elements: Collection<E>): k0_2<E> {
            if (elements is k0_2<*>) return elements as k0_2<E>
            val copy = ArrayList(elements)
            for (i in copy.indices) {
                if (copy[i] == null) throw NullPointerException("at index $i")
            }
            return k0_2(Collections.unmodifiableList(copy))
        }
    }
}

class b1_2<E> internal constructor(items: List<E>) : k0_2<E>(items) {
    companion object {
        @JvmField
        val e: b1_2<Any?> = b1_2(emptyList())
    }
}

class h0_2(capacity: Int) {
    private val items = ArrayList<Any?>(capacity)

    fun b(element: Any?): h0_2 {
        items.add(element ?: throw NullPointerException("at index ${items.size}"))
        return this
    }

    fun f(): k0_2<Any?> = k0_2(Collections.unmodifiableList(ArrayList(items)))
}

class g1_2<K, V> internal constructor(private val entries: LinkedHashMap<K, V>) {
    fun keySet(): Set<K> = Collections.unmodifiableSet(entries.keys)

    operator fun get(key: K): V? = entries[key]

    companion object {
        @JvmStatic
        @Suppress("UNCHECKED_CAST")
        fun <K, V> b(size: Int, alternatingKeysAndValues: Array<Any>, builder: Any?): g1_2<K, V> {
            val entries = LinkedHashMap<K, V>()
            for (i in 0 until size) {
                val key = alternatingKeysAndValues[2 * i] as K
                val value = alternatingKeysAndValues[2 * i + 1] as V
                require(entries.put(key, value) == null) { "Multiple entries with same key: $key" }
            }
            return g1_2(entries)
        }
    }
}

class ImmutableListMultimap<K, V> internal constructor(@JvmField val d: g1_2<K, k0_2<V>>) {
    fun h(key: K): k0_2<V> = d[key] ?: k0_2(emptyList())
}
