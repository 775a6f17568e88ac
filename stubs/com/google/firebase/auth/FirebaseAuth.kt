// Stand-in for Firebase Auth (not served by Maven Central): the reCAPTCHA manager (n()) that
// AudioLog reaches, with its lock (a), config (c) and token call (C). No reCAPTCHA service runs
// here: a token request fails.
package com.google.firebase.auth

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.android.recaptcha.RecaptchaAction

open class FirebaseAuth {
    class RecaptchaManager {
        @JvmField val a = Any()
        @JvmField var c: Any? = null

        fun C(email: String?, forceRefresh: Boolean, action: RecaptchaAction?): Task<Any?> =
            Tasks.forException(IllegalStateException("No reCAPTCHA service"))
    }

    private val recaptchaManager = RecaptchaManager()

    fun n(): RecaptchaManager? = recaptchaManager
}
