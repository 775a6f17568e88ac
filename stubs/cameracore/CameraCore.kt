// Stand-ins for CameraX pieces under the names the code uses: an Observable's observer
// (StateObserver), a camera's info (TagItem) with its camera-state data, and a callback holder
// (CallbackBox).
package cameracore

import androidx.lifecycle.d0_2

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
