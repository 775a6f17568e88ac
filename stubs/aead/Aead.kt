// Stand-in for Tink's Android Keystore master key (an AEAD).
package aead

interface MasterKey {
    fun encrypt(plaintext: ByteArray, associatedData: ByteArray): ByteArray

    fun decrypt(ciphertext: ByteArray, associatedData: ByteArray): ByteArray
}
