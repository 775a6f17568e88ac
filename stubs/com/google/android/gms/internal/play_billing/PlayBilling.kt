// Stand-in for Play Billing's internal helpers (zzc): the billing result an intent carries (zzh)
// and a warning log (zzn).
package com.google.android.gms.internal.play_billing

import android.content.Intent
import android.util.Log

class BillingResultValue(@JvmField val responseCode: Int, @JvmField val debugMessage: String)

object zzc {
    /** The result in [intent]'s extras; no intent is an error (6). */
    @JvmStatic
    fun zzh(intent: Intent?, tag: String): BillingResultValue {
        if (intent == null) {
            zzn(tag, "Got null intent!")
            return BillingResultValue(6, "An internal error occurred.")
        }
        val extras = intent.extras
        if (extras == null) return BillingResultValue(6, "")
        val code = extras.get("RESPONSE_CODE")
        val responseCode = when (code) {
            null -> 0
            is Int -> code
            is Long -> code.toInt()
            else -> 6
        }
        return BillingResultValue(responseCode, extras.getString("DEBUG_MESSAGE") ?: "")
    }

    @JvmStatic
    fun zzn(tag: String, message: String) {
        if (Log.isLoggable(tag, Log.WARN)) Log.w(tag, message)
    }
}
