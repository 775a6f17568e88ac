// Stand-ins for the firebase_auth plugin's obfuscated classes: p_2 (the pigeon
// AuthPigeonFirebaseApp: the app name and tenant), r_2 (the pigeon Result: a = error, c = success)
// and a_2 (the auth-state listener: a = onAuthStateChanged).
package io.flutter.plugins.firebase.auth

import com.google.firebase.auth.FirebaseAuth

class p_2(@JvmField val appName: String, @JvmField val tenantId: String?)

interface r_2 {
    fun a(error: Throwable)

    fun c(value: Any?)
}

fun interface a_2 {
    fun a(auth: FirebaseAuth)
}
