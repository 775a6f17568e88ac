// Stand-in for play-services-basement's Status (g = isSuccess) and ApiException.
package com.google.android.gms.common.api

class Status(@JvmField val statusCode: Int, @JvmField val statusMessage: String?) {
    fun g(): Boolean = statusCode <= 0
}

class ApiException(@JvmField val status: Status) : Exception("${status.statusCode}: ${status.statusMessage ?: ""}")
