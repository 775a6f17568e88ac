// Stand-in for an outlined Kotlin text call (String.toLongOrNull) under text.
package text

object StringParser {
    fun parseLong(value: String): Long? = value.toLongOrNull()
}
