// Stand-in for firebase-components' Provider (com.google.firebase.inject.Provider).
package wa

fun interface Provider<T> {
    fun get(): T
}

/** Stand-in for firebase-components' Deferred.DeferredHandler: handed the provider once it is set. */
fun interface DeferredHandler<T> {
    fun handle(provider: Provider<T>)
}
