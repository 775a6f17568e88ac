// Stand-in for Tink's SecretBytes.
package secrets

class SecretBytes(private val bytes: ByteArray) {
    fun toByteArray(): ByteArray = bytes.copyOf()
}
