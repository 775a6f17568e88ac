// Stand-in for a library result callback (ResultDispatcher.deliver) and its result.
package capture

class ResultData(@JvmField val value: Any?)

fun interface ResultDispatcher {
    fun deliver(result: ResultData?)
}
