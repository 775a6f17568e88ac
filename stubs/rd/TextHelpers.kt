// Stand-in for the Kotlin standard library's text helpers that TaskRunner's image save calls
// under their shrunk names (rd.g_2): c0 = substringBeforeLast('.'), d0 = take, Q = isBlank.
package rd

object g_2 {
    @JvmStatic
    fun c0(text: String): String = text.substringBeforeLast('.')

    @JvmStatic
    fun d0(count: Int, text: String): String = text.take(count)

    @JvmStatic
    fun Q(text: String): Boolean = text.isBlank()
}
