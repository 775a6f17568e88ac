// Stand-in for mobile_scanner's error callback (a (String) -> Unit) under the name the code uses.
package failures

fun interface MessageCallback {
    fun invoke(message: String)
}
