// Stand-in for androidx.core's Consumer as DispatchTask uses it.
package consumers

fun interface LocationConsumer {
    fun accept(value: Any?)
}
