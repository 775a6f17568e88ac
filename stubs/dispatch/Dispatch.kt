// Stand-in for a merged library lambda class under the name the code uses: kind 25 delivers a
// value to an Observable's observer.
package dispatch

import cameracore.StateObserver

class ActivityTask(private val kind: Int, private val first: Any?, private val second: Any?) : Runnable {
    override fun run() {
        (first as StateObserver).onNewData(second)
    }
}
