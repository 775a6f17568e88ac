// Stand-in for androidx.datastore's state flow: a value holder with compare-and-set.
package flowstate

import java.util.concurrent.atomic.AtomicReference

class StateHolder(initial: Any?) {
    private val value = AtomicReference(initial)

    fun current(): Any? = value.get()

    fun updateState(expect: Any?, update: Any?): Boolean = value.compareAndSet(expect, update)
}

object StateHolders {
    @JvmStatic
    fun create(initial: Any?) = StateHolder(initial)
}
