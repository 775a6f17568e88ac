// Stand-ins for the firebase_auth plugin's obfuscated pigeon classes: p_2 (AuthPigeonFirebaseApp:
// the app name and tenant) and r_2 (the pigeon Result: a = error, c = success).
// Stand-in for the firebase_auth Flutter plugin's auth-state listener under its R8 name (a_2.a =
// onAuthStateChanged).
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
