// Stand-in for androidx.fragment's FragmentManager, with the BackStackRecord it is transitioning,
// the members that BackCallbackHandler calls.
package app.backpress

import android.util.Log

open class FragmentManager {
    companion object {
        @JvmStatic
        fun isLoggingEnabled(level: Int): Boolean = Log.isLoggable("FragmentManager", level)
    }

    class Record {
        var isPredictiveBack = false

        fun setPredictive(predictive: Boolean) {
            isPredictiveBack = predictive
        }
    }

    fun interface PendingAction {
        fun onBackCancelled()
    }

    var predictiveRecord: Record? = null
    val pendingActions = ArrayList<PendingAction>()
    var backCallbackEnabled = false

    fun updateOnBackPressedCallback(enabled: Boolean) {
        backCallbackEnabled = enabled
    }

    // No fragment transactions are queued in this stand-in.
    fun dispatchPendingActions() {}
}
