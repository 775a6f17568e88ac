// Stand-in for org.apache.tika.io.a_2: not Apache Tika but an R8-outlined throw helper (the
// callers' statements after its calls are dead code).
package org.apache.tika.io

import java.security.GeneralSecurityException

object a_2 {
    @JvmStatic
    fun p(message: String): Nothing = throw IllegalStateException(message)

    @JvmStatic
    @Throws(GeneralSecurityException::class)
    fun n(value: Any?, message: String): Nothing = throw GeneralSecurityException(message + value)

    @JvmStatic
    fun q(message: String): Nothing = throw NullPointerException(message)

    @JvmStatic
    fun c(): Nothing = throw IllegalArgumentException()
}
