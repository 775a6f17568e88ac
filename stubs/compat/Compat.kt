// Stand-in for outlined Android calls (API 27+ Activity window helpers) under compat.
package compat

import android.app.Activity

object WindowFlags {
    fun showOverLockScreen(activity: Activity) = activity.setShowWhenLocked(true)

    fun turnScreenOn(activity: Activity) = activity.setTurnScreenOn(true)
}
