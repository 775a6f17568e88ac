// Stand-in for Guava's Joiner (com.google.common.base.Joiner) under its obfuscated name ab.d_2:
// built on a separator; s joins the parts' strings with it.
package ab

class d_2(private val separator: String) {
    fun s(parts: Iterable<*>): String = parts.joinToString(separator) { it!!.toString() }
}
