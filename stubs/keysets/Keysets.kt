// Stand-in for Tink's KeysetHandle (its keyset).
package keysets

class KeysetContainer private constructor(@JvmField val keyset: proto.KeysetProto) {
    companion object {
        @JvmStatic
        fun fromKeyset(keyset: proto.KeysetProto): KeysetContainer = KeysetContainer(keyset)
    }
}
