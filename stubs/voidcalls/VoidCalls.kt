// Stand-in for a Kotlin one-argument function under the name the code uses.
package voidcalls

fun interface VoidCallback {
    fun invoke(value: Any?): Any?
}
