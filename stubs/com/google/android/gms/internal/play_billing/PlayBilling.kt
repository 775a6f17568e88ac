// Stand-in for Play Billing's obfuscated internals: the logger (zzc.zzn), the billing result an
// intent carries (zzc.zzh), an empty ImmutableList (zzbt.zzk) and the failure reasons (zzie).
package com.google.android.gms.internal.play_billing

import android.content.Intent
import android.util.Log

class BillingResultValue(@JvmField val responseCode: Int, @JvmField val debugMessage: String)

object zzc {
    @JvmStatic
    fun zzn(tag: String, message: String) {
        Log.w(tag, message)
    }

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
}

object zzbt {
    @JvmStatic
    fun zzk(): List<Any?> = emptyList()
}

enum class zzie { EXECUTE_ASYNC_TIMEOUT }
