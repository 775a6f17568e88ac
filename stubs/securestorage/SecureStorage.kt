// Stand-in for flutter_secure_storage's biometric pieces: the authentication callback, and the
// storage whose cipher is built from the authenticated crypto object.
package securestorage

import javax.crypto.Cipher

interface AuthCallback {
    fun onSuccess(result: Any?)

    fun onFailure(e: Exception)
}

fun interface CipherFactory {
    fun create(source: Any?, cipher: Cipher?): Any?
}

class SecureStorage(@JvmField val cipherFactory: CipherFactory, @JvmField val source: Any?) {
    @JvmField var storageCipher: Any? = null
}
