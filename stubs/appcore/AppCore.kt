// Stand-in for firebase-common's FirebaseApp under the name the code uses: a named app with its
// application id.
package appcore

import android.util.Base64

class App(val name: String, val applicationId: String) {
    /** The key under which the app's persisted state is stored: both names, URL-safe Base64. */
    fun persistenceKey(): String = encode(name) + "+" + encode(applicationId)

    private fun encode(value: String): String =
        Base64.encodeToString(value.toByteArray(Charsets.UTF_8), Base64.URL_SAFE or Base64.NO_WRAP or Base64.NO_PADDING)
}
