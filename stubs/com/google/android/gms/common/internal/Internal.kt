// Stand-in for Google Play services' Preconditions (checkNotNull, checkNotEmpty) under its obfuscated name.
package com.google.android.gms.common.internal

object g0_2 {
    @JvmStatic
    fun <T> g(reference: T?): T = reference ?: throw NullPointerException("null reference")

    @JvmStatic
    fun d(string: String?): String {
        if (string.isNullOrEmpty()) throw IllegalArgumentException("Given String is empty or null")
        return string
    }
}
