// Stand-ins for firebase-components' OptionalProvider (oa.p_2: deferred handler a, delegate b,
// the no-op provider d) and LazySet (oa.o_2: queued providers a, the set of values b) under their
// obfuscated names.
package oa

class p_2<T>(@JvmField var a: wa.b_2<T>?, @JvmField var b: wa.a_2<T>) {
    companion object {
        /** The provider a p_2 holds until one is set: it provides nothing. */
        @JvmField
        val d: wa.a_2<Any?> = wa.a_2 { null }
    }
}

class o_2<T>(@JvmField val a: MutableSet<wa.a_2<T>>, @JvmField val b: MutableSet<T>?)
