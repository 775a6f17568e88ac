// Stand-in for the Kotlin compiler's outlined data-class hash step under the name the code uses:
// adds a Boolean field's hash and multiplies by the next factor.
package app.util

object StringTemplates {
    @JvmStatic
    fun combine(hash: Int, factor: Int, value: Boolean): Int = (hash + value.hashCode()) * factor
}
