package com.belverex.conecta

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import app.notice.LauncherIconManager

/**
 * Receives the inactivity alarm (com.belverex.conecta.CHECK_INACTIVE_ICON). The manager checks the
 * saved countdown again and switches to the inactive icon once 24 hours have passed.
 */
class InactivityIconReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        LauncherIconManager(context).resumeInactivityCheck()
    }
}
