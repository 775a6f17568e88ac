// Stand-in for androidx.core's Consumer (androidx.core.util.Consumer).
package x1

fun interface Consumer<T> {
    fun accept(value: T)
}
