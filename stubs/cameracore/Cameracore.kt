// Stand-in for CameraX core pieces under DispatchTask's names: a surface output request
// (OutputRequest), the surface-request result (SurfaceRequestResult) and a shared state with its
// owner.
package cameracore

import android.util.Size
import android.view.Surface

open class OutputRequest(@JvmField val resolution: Size, @JvmField val first: Boolean) {
    @JvmField var infoListener: Any? = null
    @JvmField var surface: Surface? = null
    @JvmField var resultListener: java.util.function.Consumer<Any?>? = null

    fun setInfoListener(sessionConfig: Any?, listener: Any?) {
        infoListener = listener
    }

    fun provideSurface(surface: Surface, sessionConfig: Any?, listener: java.util.function.Consumer<Any?>) {
        this.surface = surface
        resultListener = listener
    }
}

class SurfaceRequestResult(@JvmField val provider: Any?)

open class SharedStateOwner

class SharedState(@JvmField val owner: Any?)
