// Stand-in for Tink's AES-CMAC PRFs (the JDK has no AESCMAC; they hold their key and provider).
package prf

import java.security.Provider

open class AesCmacPrf(@JvmField val key: ByteArray) : crypto.Aead

class ConscryptAesCmacPrf(@JvmField val key: ByteArray, @JvmField val provider: Provider) : crypto.Aead {
    companion object {
        @JvmField
        val FIPS_STATUS = 0
    }
}
