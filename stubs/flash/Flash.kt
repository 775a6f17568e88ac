// Stand-in for CameraX's ScreenFlashWrapper under the name the code uses: it holds the listener of
// a screen-flash apply that is still pending.
package flash

class ScreenFlashWrapper {
    fun interface Listener {
        fun onCompleted()
    }

    val lock = Any()
    var pendingListener: Listener? = null

    /** Completes the pending apply, if any. Callers hold [lock]. */
    fun completePending() {
        pendingListener?.onCompleted()
        pendingListener = null
    }
}
