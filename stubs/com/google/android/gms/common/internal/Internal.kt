// Stand-in for GMS common.internal.Preconditions under its R8 name (g = checkNotNull).
package com.google.android.gms.common.internal

object g0_2 {
    @JvmStatic
    fun <T> g(value: T?): T = value ?: throw NullPointerException("null reference")
}
