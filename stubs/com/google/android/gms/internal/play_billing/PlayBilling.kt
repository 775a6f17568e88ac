// Stand-in for Play Billing's obfuscated internals: the logger (zzc.zzn), an empty ImmutableList
// (zzbt.zzk) and the failure reasons (zzie).
package com.google.android.gms.internal.play_billing

import android.util.Log

object zzc {
    @JvmStatic
    fun zzn(tag: String, message: String) {
        Log.w(tag, message)
    }
}

object zzbt {
    @JvmStatic
    fun zzk(): List<Any?> = emptyList()
}

enum class zzie { EXECUTE_ASYNC_TIMEOUT }
