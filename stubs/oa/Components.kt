// Stand-ins for firebase-components' OptionalProvider (deferred handler a, delegate b, the no-op
// provider d) and LazySet (queued providers a, the set of values b).
package oa

class OptionalProvider<T>(@JvmField var a: wa.DeferredHandler<T>?, @JvmField var b: wa.Provider<T>) {
    companion object {
        /** The provider an OptionalProvider holds until one is set: it provides nothing. */
        @JvmField
        val d: wa.Provider<Any?> = wa.Provider { null }
    }
}

class LazySet<T>(@JvmField val a: MutableSet<wa.Provider<T>>, @JvmField val b: MutableSet<T>?)
