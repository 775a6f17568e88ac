// Stand-in for javax.inject.Provider as the datatransport and camera code use it.
package provider

fun interface ContextProvider {
    fun get(): Any?
}
