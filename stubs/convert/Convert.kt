// Stand-in for a pigeon helper under the name the code uses: wrapInList puts a message in the
// one-element list pigeon sends.
package convert

object Conversions {
    @JvmStatic
    fun wrapInList(value: Any?): List<Any?> = listOf(value)
}
