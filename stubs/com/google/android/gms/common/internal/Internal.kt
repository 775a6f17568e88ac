// Stand-in for GMS common.internal.Preconditions and ApiExceptionUtil under their R8 name g0_2.
package com.google.android.gms.common.internal

object g0_2 {
    @JvmStatic
    fun <T> g(value: T?): T = value ?: throw NullPointerException("null reference")

    // checkNotEmpty
    @JvmStatic
    fun d(value: String?): String {
        require(!value.isNullOrEmpty()) { "Given String is empty or null" }
        return value
    }

    // ApiExceptionUtil.fromStatus
    @JvmStatic
    fun l(status: com.google.android.gms.common.api.Status): Exception = com.google.android.gms.common.api.ApiException(status)
}
