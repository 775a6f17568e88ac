/*
 * Handles a cancelled predictive back gesture for a fragment manager. When a predictive record
 * exists, it turns off the record's predictive flags, refreshes the back callback and runs pending
 * actions. It then tells each remaining pending action that back was cancelled. The record is
 * cleared in every case.
 */
package app.backpress

import android.util.Log
import java.util.concurrent.CopyOnWriteArrayList

class BackCallbackHandler(
    val fragmentManager: FragmentManager,
) {
    open var enabled = false

    open var backCallback: (() -> Unit)? = null
    val listeners = CopyOnWriteArrayList<Any>()

    fun onBackCancelled() {
        if (FragmentManager.isLoggingEnabled(Log.DEBUG)) {
            Log.d(
                "FragmentManager",
                "handleOnBackCancelled. PREDICTIVE_BACK = true fragment manager " +
                        "$fragmentManager",
            )
        }
        if (fragmentManager.predictiveRecord != null) {
            fragmentManager.predictiveRecord?.isPredictiveBack = false
            fragmentManager.predictiveRecord?.setPredictive(false)
            fragmentManager.updateOnBackPressedCallback(true)
            fragmentManager.dispatchPendingActions()
            // Pending actions are dispatched first, so only actions still queued afterwards
            // receive the cancel notice.
            val iterator = fragmentManager.pendingActions.iterator()
            while (iterator.hasNext()) {
                iterator.next().onBackCancelled()
            }
        }
        // This runs even when no record existed, so a cancel with nothing in progress leaves the
        // record null.
        fragmentManager.predictiveRecord = null
    }
}
