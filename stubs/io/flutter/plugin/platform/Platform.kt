// Stand-in for the Flutter embedding's PlatformViewsController2 (m_2) and the engine half it reads
// (p_2, whose `e` is the FlutterJNI; none runs here), under their obfuscated names.
package io.flutter.plugin.platform

import platformviews.CreationRequest
import platformviews.TouchEvent

class p_2 {
    class Jni(private val surfaceControlEnabled: Boolean) {
        fun IsSurfaceControlEnabled(): Boolean = surfaceControlEnabled
    }

    @JvmField var e: Jni? = null
}

/** Keeps the platform views created by id; a call for an unknown id fails as in the embedding. */
class m_2(@JvmField val b: Any?) {
    private val views = HashMap<Int, CreationRequest>()
    private val directions = HashMap<Int, Int>()

    fun b(request: CreationRequest) {
        check(!views.containsKey(request.viewId)) {
            "Trying to create an already created platform view, view id: ${request.viewId}"
        }
        views[request.viewId] = request
        directions[request.viewId] = request.direction
    }

    fun G(viewId: Int) = require(viewId)

    fun f(event: TouchEvent) = require(event.viewId ?: -1)

    fun l(viewId: Int, direction: Int) {
        require(viewId)
        directions[viewId] = direction
    }

    fun M(viewId: Int) {
        require(viewId)
        views.remove(viewId)
        directions.remove(viewId)
    }

    private fun require(viewId: Int) {
        check(views.containsKey(viewId)) { "No platform view for id $viewId" }
    }
}
