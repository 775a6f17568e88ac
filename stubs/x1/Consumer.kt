// Stand-in for androidx.core's Consumer (androidx.core.util.Consumer) under its obfuscated name x1.a_2.
package x1

fun interface a_2<T> {
    fun accept(value: T)
}
