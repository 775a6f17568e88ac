// Stand-in for Tink's failure helper (throws GeneralSecurityException).
package errors

import java.security.GeneralSecurityException

object Failures {
    @JvmStatic
    @Throws(GeneralSecurityException::class)
    fun raise(message: String, cause: Throwable?): Nothing = throw GeneralSecurityException(message, cause)
}
