// Stand-ins for the firebase_auth plugin's FlutterFirebaseAuthPluginException under the names the
// code uses (the error sent to Dart, with its code), camera-pipe's CameraUnavailableException and
// Tink's failure helper (throws GeneralSecurityException).
package errors

import java.security.GeneralSecurityException

class AuthError(val code: String, message: String?) : Exception(message)

object AuthErrors {
    @JvmStatic
    fun noCurrentUser(): Throwable = AuthError("no-current-user", "No user currently signed in.")

    @JvmStatic
    fun fromException(e: Exception): Throwable = e as? AuthError ?: AuthError("unknown", e.message)
}

class CameraUnavailableException(cause: Throwable) : Exception(cause)

object Failures {
    @JvmStatic
    @Throws(GeneralSecurityException::class)
    fun raise(message: String, cause: Throwable?): Nothing = throw GeneralSecurityException(message, cause)
}
