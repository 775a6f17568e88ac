// Stand-in for Tink's shaded protobuf-lite under R8 names: ExtensionRegistryLite (o_2.a),
// InvalidProtocolBufferException (g0_2), ByteString (i_2: d = copyFrom, g = toByteArray) and
// AbstractMessageLite (a_2: e = toByteArray).
package com.google.crypto.tink.shaded.protobuf

import java.io.IOException

object o_2 {
    @JvmStatic
    fun a(): o_2 = this
}

class g0_2(message: String) : IOException(message)

class i_2 private constructor(private val bytes: ByteArray) {
    fun size(): Int = bytes.size

    fun g(): ByteArray = bytes.copyOf()

    companion object {
        @JvmStatic
        fun d(bytes: ByteArray, offset: Int, length: Int): i_2 = i_2(bytes.copyOfRange(offset, offset + length))

        @JvmField
        val EMPTY = i_2(ByteArray(0))
    }
}

abstract class a_2 {
    abstract fun e(): ByteArray
}
