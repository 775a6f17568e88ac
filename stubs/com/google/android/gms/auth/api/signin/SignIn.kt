// Stand-in for play-services-auth's GoogleSignInOptions, read back from its stored JSON form
// (g = fromJsonString).
package com.google.android.gms.auth.api.signin

import org.json.JSONException
import org.json.JSONObject

class GoogleSignInOptions(@JvmField val scopes: List<String>, @JvmField val accountName: String?) {
    companion object {
        @JvmStatic
        @Throws(JSONException::class)
        fun g(json: String?): GoogleSignInOptions? {
            if (json.isNullOrEmpty()) return null
            val obj = JSONObject(json)
            val array = obj.getJSONArray("scopes")
            val scopes = (0 until array.length()).map { array.getString(it) }
            // Only scopes and account name are read back here; the library also restores its
            // flags, server client id and hosted domain.
            return GoogleSignInOptions(scopes, if (obj.has("accountName")) obj.optString("accountName") else null)
        }
    }
}
