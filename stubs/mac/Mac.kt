// Stand-in for Tink's PrfMac (a PRF used as a MAC with a tag size).
package mac

class PrfMac(@JvmField val prf: crypto.Aead, @JvmField val verifier: crypto.Aead, @JvmField val tagSize: Int, @JvmField val legacy: Boolean) : crypto.Aead
