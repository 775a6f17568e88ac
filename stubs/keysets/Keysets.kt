// Stand-in for Tink's KeysetHandle (its keyset) and Tink's logger.
package keysets

import android.util.Log

class KeysetContainer private constructor(@JvmField val keyset: proto.KeysetProto) {
    companion object {
        @JvmStatic
        fun fromKeyset(keyset: proto.KeysetProto): KeysetContainer = KeysetContainer(keyset)
    }
}

object Logger {
    @JvmStatic
    fun error(message: String) {
        Log.e("Tink", message)
    }
}
