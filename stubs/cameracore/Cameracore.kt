// Stand-ins for CameraX core pieces under the names the code uses: a surface output request
// (OutputRequest), the surface-request result (SurfaceRequestResult), a shared state with its owner,
// an Observable's observer (StateObserver), a camera's info (TagItem) with its camera-state data, and
// a callback holder (CallbackBox).
package cameracore

import android.util.Size
import android.view.Surface
import androidx.lifecycle.d0_2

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

interface StateObserver {
    fun onNewData(value: Any?)
}

/** A camera's observable state and its observers. */
class CameraStateData {
    private val observers = LinkedHashSet<d0_2<Any?>>()

    fun observe(observer: d0_2<Any?>) {
        synchronized(observers) { observers.add(observer) }
    }

    /** Removes [observer]. */
    fun j(observer: d0_2<Any?>) {
        synchronized(observers) { observers.remove(observer) }
    }
}

interface TagItem {
    fun cameraId(): String

    fun stateData(): CameraStateData?
}

class CallbackBox(@JvmField val callback: Callback) {
    interface Callback {
        fun onError(error: Throwable)

        fun onSuccess(results: List<*>?)
    }
}
