// Stand-in for an R8-merged holder class: the lazily made main-thread handler holder (h_2.a, d_2),
// plus the other lazy singletons that AudioLog creates (f_2, g_2, a_2).
package l0

import android.os.Handler

class d_2(@JvmField val handler: Handler)

object h_2 {
    @JvmField
    var a: d_2? = null
}

class f_2 {
    companion object {
        @JvmField
        var c: f_2? = null
    }
}

class g_2 {
    companion object {
        @JvmField
        var c: g_2? = null
    }
}

class a_2 {
    companion object {
        @JvmField
        var a: a_2? = null
    }
}
