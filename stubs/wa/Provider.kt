// Stand-in for firebase-components' Provider (com.google.firebase.inject.Provider) under its
// obfuscated name wa.a_2.
package wa

fun interface a_2<T> {
    fun get(): T
}

/** Stand-in for firebase-components' Deferred.DeferredHandler: handed the provider once it is set. */
fun interface b_2<T> {
    fun handle(provider: a_2<T>)
}
