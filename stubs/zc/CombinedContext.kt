// Stand-in for kotlin.coroutines' CombinedContext, which the library keeps internal: a context of
// one element and the rest, built as (element, rest).
package zc

import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext

class CombinedContext(@JvmField val element: CoroutineContext.Element, @JvmField val rest: CoroutineContext) : CoroutineContext {
    override fun <E : CoroutineContext.Element> get(key: CoroutineContext.Key<E>): E? = element[key] ?: rest[key]

    override fun <R> fold(initial: R, operation: (R, CoroutineContext.Element) -> R): R =
        operation(rest.fold(initial, operation), element)

    override fun minusKey(key: CoroutineContext.Key<*>): CoroutineContext {
        if (element[key] != null) return rest
        val newRest = rest.minusKey(key)
        return when {
            newRest === rest -> this
            newRest === EmptyCoroutineContext -> element
            else -> CombinedContext(element, newRest)
        }
    }

    override fun toString() = "[$rest, $element]"
}
