// Stand-ins for the firebase_auth plugin's obfuscated pigeon classes: p_2 (AuthPigeonFirebaseApp:
// the app name and tenant) and r_2 (the pigeon Result: a = error, c = success).
package io.flutter.plugins.firebase.auth

class p_2(@JvmField val appName: String, @JvmField val tenantId: String?)

interface r_2 {
    fun a(error: Throwable)

    fun c(value: Any?)
}
