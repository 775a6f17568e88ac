// Stand-ins for three library classes under their obfuscated names (package m3): l_2 (a step run
// before the lock is taken), f_2 (a lock object a and the step b run under it) and q_2 (a target
// whose reference T is set to what y computes). Their library bodies are not known: subclasses
// give the steps.
package m3

import java.util.concurrent.atomic.AtomicReference

abstract class l_2 {
    abstract fun h()
}

abstract class f_2 {
    @JvmField val a: Any = Any()

    abstract fun b()
}

abstract class q_2(@JvmField var N: Any?) {
    @JvmField val T: AtomicReference<Any?> = AtomicReference()

    abstract fun y(source: ba.g0_2, n: Any?, flags: Int): Any?
}
