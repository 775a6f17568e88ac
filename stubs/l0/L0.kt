// Stand-in for CameraX's executor holders: MainThreadExecutor with the HandlerScheduledExecutorService
// it lazily makes, plus the other lazy singletons that AudioLog creates (f_2, g_2, a_2).
package l0

import android.os.Handler

class HandlerScheduledExecutorService(@JvmField val handler: Handler)

object MainThreadExecutor {
    @JvmField
    var instance: HandlerScheduledExecutorService? = null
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
