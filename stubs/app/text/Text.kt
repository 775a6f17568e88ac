// Stand-in for kotlin.text.Regex as decompiled Java names it.
package app.text

class Pattern2(pattern: String) {
    private val regex = Regex(pattern)

    fun matches(input: CharSequence): Boolean = regex.matches(input)
}
