// Stand-in for kotlin.sequences pieces under R8 names: a list as a sequence (f_2), a filtering
// sequence (d_2) and its iterator (c_2).
package qd

class f_2(@JvmField val items: List<*>, @JvmField val kind: Int) : Sequence<Any?> {
    override fun iterator(): Iterator<Any?> = items.iterator()
}

class d_2(@JvmField val source: Sequence<Any?>, @JvmField val predicate: (Any?) -> Any?) : Sequence<Any?> {
    override fun iterator(): Iterator<Any?> = source.filter { predicate(it) == true }.iterator()
}

class c_2(source: Sequence<Any?>) : Iterator<Any?> by source.iterator()
