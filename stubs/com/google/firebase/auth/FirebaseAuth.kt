// Stand-in for firebase-auth's FirebaseAuth and GetTokenResult, with the obfuscated members the
// code calls: `i(user, forceRefresh)`, the ID-token request, and `n()`, the reCAPTCHA manager with
// its lock (a), config (c) and token call (C). No Firebase backend or reCAPTCHA service is reachable
// here: only a token the user already holds is returned; a refresh or a reCAPTCHA token fails.
// Its continuations also read `a` the app, `e` the backend API and `i` the language code; every
// backend request fails.
package com.google.firebase.auth

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.android.recaptcha.RecaptchaAction
import core.AuthUserImpl

open class FirebaseAuth private constructor(@JvmField val a: Any?) {
    class Backend {
        fun zza(app: Any?, settings: Any?, code: String?): Task<Any?> =
            Tasks.forException(IllegalStateException("No Firebase backend is reachable"))
    }

    @JvmField val e = Backend()
    @JvmField var i: String? = null

    @Volatile
    var currentUser: AuthUserImpl? = null

    fun i(user: Any?, forceRefresh: Boolean): Task<GetTokenResult> {
        val token = (user as AuthUserImpl).idToken
        return if (!forceRefresh && token != null && token.expirationTimestamp > System.currentTimeMillis()) {
            Tasks.forResult(token)
        } else {
            Tasks.forException(IllegalStateException("No Firebase backend is reachable"))
        }
    }

    class RecaptchaManager {
        @JvmField val a = Any()
        @JvmField var c: Any? = null

        fun C(email: String?, forceRefresh: Boolean, action: RecaptchaAction?): Task<Any?> =
            Tasks.forException(IllegalStateException("No reCAPTCHA service"))
    }

    private val recaptchaManager = RecaptchaManager()

    fun n(): RecaptchaManager? = recaptchaManager

    companion object {
        private val instances = HashMap<Any?, FirebaseAuth>()

        @JvmStatic
        @Synchronized
        fun getInstance(app: Any?): FirebaseAuth = instances.getOrPut(app) { FirebaseAuth(app) }
    }
}

/** An ID token and its claims; the times are the claims' seconds in milliseconds. */
class GetTokenResult(val token: String?, val claims: Map<String, Any?>) {
    val expirationTimestamp: Long get() = seconds("exp") * 1000L
    val authTimestamp: Long get() = seconds("auth_time") * 1000L
    val issuedAtTimestamp: Long get() = seconds("iat") * 1000L
    val signInProvider: String? get() = (claims["firebase"] as? Map<*, *>)?.get("sign_in_provider") as? String
    val signInSecondFactor: String? get() = (claims["firebase"] as? Map<*, *>)?.get("sign_in_second_factor") as? String

    private fun seconds(name: String): Long = (claims[name] as? Number)?.toLong() ?: 0L
}
