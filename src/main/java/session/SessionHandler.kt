package session

import android.app.Activity

/**
 * MainActivity's session helper. It owns permission request code 7841, whose results MainActivity
 * consumes without a reply, and hears of every new intent the activity receives.
 */
class SessionHandler(val activity: Activity) {
    /** A new intent reached the running activity; the session has no work of its own for it. */
    fun handleNewIntent() {}
}
