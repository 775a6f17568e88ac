// Stand-in for firebase-auth's FirebaseAuth, with the obfuscated fields its continuations read:
// `a` the app, `e` the backend API, `i` the language code. No Firebase backend is reachable here:
// every backend request fails.
package com.google.firebase.auth

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks

class FirebaseAuth private constructor(@JvmField val a: Any?) {
    class Backend {
        fun zza(app: Any?, settings: Any?, code: String?): Task<Any?> =
            Tasks.forException(IllegalStateException("No Firebase backend is reachable"))
    }

    @JvmField val e = Backend()
    @JvmField var i: String? = null

    companion object {
        private val instances = HashMap<Any?, FirebaseAuth>()

        @JvmStatic
        @Synchronized
        fun getInstance(app: Any?): FirebaseAuth = instances.getOrPut(app) { FirebaseAuth(app) }
    }
}
