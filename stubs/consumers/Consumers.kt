// Stand-ins for a merged Kotlin lambda class (a Function1 whose kind selects the body; kind 12 is
// the empty completion callback that a plugin passes when it calls a Dart API and needs no answer)
// and for androidx.core's Consumer as DispatchTask uses it.
package consumers

class KindedCallback(val kind: Int) : (Any?) -> Any? {
    override fun invoke(value: Any?): Any? = Unit
}

fun interface LocationConsumer {
    fun accept(value: Any?)
}
