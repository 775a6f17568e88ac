// Stand-in for Guava's Joiner (com.google.common.base.Joiner): built on a separator; join joins the
// parts' strings with it.
package ab

class Joiner(private val separator: String) {
    fun join(parts: Iterable<*>): String = parts.joinToString(separator) { it!!.toString() }
}
