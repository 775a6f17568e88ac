// Stand-in for an obfuscated throw helper (named as if Tika's; it is not Tika code).
package org.apache.tika.io

import java.security.GeneralSecurityException

object a_2 {
    @JvmStatic
    @Throws(GeneralSecurityException::class)
    fun n(value: Any?, message: String): Nothing = throw GeneralSecurityException(message + value)

    @JvmStatic
    fun p(message: String): Nothing = throw IllegalStateException(message)

    @JvmStatic
    fun q(message: String): Nothing = throw NullPointerException(message)
}
