// Stand-ins for org.apache.tika.io.a_2 (not Apache Tika but an R8-outlined throw helper: the
// callers' statements after its calls are dead code) and tika-core's BoundedInputStream.
package org.apache.tika.io

import java.security.GeneralSecurityException

object a_2 {
    @JvmStatic
    fun p(message: String): Nothing = throw IllegalStateException(message)

    @JvmStatic
    @Throws(GeneralSecurityException::class)
    fun n(value: Any?, message: String): Nothing = throw GeneralSecurityException(message + value)

    @JvmStatic
    fun c(): Nothing = throw IllegalArgumentException()

    @JvmStatic
    fun e(message: String): Nothing = throw AssertionError(message)

    // Added for app.util.AudioLog: checkNotNull's and HandlerCompat's outlined throws.
    @JvmStatic
    fun q(message: String): Nothing = throw NullPointerException(message)

    @JvmStatic
    fun k(cause: Throwable?): Nothing = throw RuntimeException(cause)

    // Added for app.camera2.CameraUtils: Tink's and emoji2's outlined throws.
    @JvmStatic
    fun r(message: String): Nothing = throw java.security.GeneralSecurityException(message)

    @JvmStatic
    fun g(message: String): Nothing = throw java.io.IOException(message)
}

// Apache Tika's BoundedInputStream, which PlatformUtils takes only as a stream to copy from.
abstract class BoundedInputStream : java.io.InputStream()
