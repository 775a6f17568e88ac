// Stand-in for the reCAPTCHA SDK's RecaptchaAction (not served by Maven Central).
package com.google.android.recaptcha

class RecaptchaAction(@JvmField val action: String)
