// Stand-in for an R8-outlined throw helper (a_2.h throws IllegalArgumentException).
package k3

object a_2 {
    @JvmStatic
    fun h(message: String): Nothing = throw IllegalArgumentException(message)
}
