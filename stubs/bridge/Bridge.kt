// Stand-in for the Flutter EventSink as a plugin stream holds it.
package bridge

fun interface ResultSink {
    fun success(event: Any?)
}
