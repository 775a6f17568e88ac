// Stand-in for Tink's primitive interface (Aead; the CMAC code builds a Mac under that name) and
// its AES-CMAC key (CmacKey: the key data with its secret bytes).
// Also Tink's EngineFactory policy (ProviderFactory): finds a JCE engine among the installed providers.
package crypto

interface Aead

class KeyData(@JvmField val secret: Any?)

class CmacKey(@JvmField val keyData: KeyData)

interface ProviderFactory {
    fun findProvider(algorithm: String): Any?
}
