// Stand-in for the firebase_auth plugin's FlutterFirebaseAuthPluginException under the names the
// code uses (the error sent to Dart, with its code), and camera-pipe's CameraUnavailableException.
package errors

class AuthError(val code: String, message: String?) : Exception(message)

object AuthErrors {
    @JvmStatic
    fun noCurrentUser(): Throwable = AuthError("no-current-user", "No user currently signed in.")

    @JvmStatic
    fun fromException(e: Exception): Throwable = e as? AuthError ?: AuthError("unknown", e.message)
}

class CameraUnavailableException(cause: Throwable) : Exception(cause)
