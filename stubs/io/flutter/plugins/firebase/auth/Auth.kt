// Stand-in for the firebase_auth Flutter plugin's auth-state listener under its R8 name (a_2.a =
// onAuthStateChanged).
package io.flutter.plugins.firebase.auth

import com.google.firebase.auth.FirebaseAuth

fun interface a_2 {
    fun a(auth: FirebaseAuth)
}
