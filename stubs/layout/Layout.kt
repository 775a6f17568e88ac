// Stand-in for androidx.window's ConsumerAdapter pieces: the proxy's invocation handler (passes
// each accepted value to the callback) and the subscription that removes the proxy.
package layout

import java.lang.reflect.InvocationHandler
import java.lang.reflect.Method

class WindowLayoutProxyHandler(@JvmField val consumerClass: Any, @JvmField val callback: foldable.WindowLayoutCallback) : InvocationHandler {
    override fun invoke(proxy: Any, method: Method, args: Array<out Any?>?): Any? = when (method.name) {
        "accept" -> callback.onLayoutChanged(args?.get(0)).let { null }
        "equals" -> proxy === args?.get(0)
        "hashCode" -> System.identityHashCode(proxy)
        "toString" -> "WindowLayoutProxyHandler(${callback})"
        else -> throw UnsupportedOperationException(method.name)
    }
}

class ListenerHandle(@JvmField val removeMethod: Method, @JvmField val component: Any, @JvmField val proxy: Any) {
    fun dispose() {
        removeMethod.invoke(component, proxy)
    }
}
