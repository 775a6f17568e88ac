// Stand-in for Tink's keyset protos: EncryptedKeysetProto (its ciphertext and unencrypted keyset
// info; builder e = copy-on-write, b = the message, b() = build) and KeysetProto (its keys). Both
// are written as length-prefixed byte strings.
package proto

import com.google.crypto.tink.shaded.protobuf.a_2
import com.google.crypto.tink.shaded.protobuf.g0_2
import com.google.crypto.tink.shaded.protobuf.i_2
import com.google.crypto.tink.shaded.protobuf.o_2
import java.io.ByteArrayOutputStream
import java.io.DataInputStream
import java.io.DataOutputStream
import java.io.EOFException
import java.io.InputStream

class EncryptedKeysetProto : a_2() {
    @JvmField var ciphertext: i_2 = i_2.EMPTY
    @JvmField var keysetInfo: Any? = null

    /**
     * Writes only the ciphertext, as a length-prefixed byte string; Tink's message is serialized
     * in protobuf wire format and also carries the keyset info.
     */
    override fun e(): ByteArray {
        val out = ByteArrayOutputStream()
        DataOutputStream(out).run {
            writeInt(ciphertext.size())
            write(ciphertext.g())
        }
        return out.toByteArray()
    }

    class Builder {
        @JvmField var b: EncryptedKeysetProto = EncryptedKeysetProto()

        fun e() {
            val copy = EncryptedKeysetProto()
            copy.ciphertext = b.ciphertext
            copy.keysetInfo = b.keysetInfo
            b = copy
        }

        fun b(): EncryptedKeysetProto = b
    }

    companion object {
        @JvmStatic
        fun newBuilder(): Builder = Builder()

        @JvmStatic
        fun setCiphertext(message: EncryptedKeysetProto, ciphertext: i_2) {
            message.ciphertext = ciphertext
        }

        @JvmStatic
        fun setKeysetInfo(message: EncryptedKeysetProto, info: Any?) {
            message.keysetInfo = info
        }

        @JvmStatic
        fun parseFrom(stream: InputStream, registry: o_2): EncryptedKeysetProto {
            val message = EncryptedKeysetProto()
            val input = DataInputStream(stream)
            // A stream that ends early, even part way through the ciphertext, gives an empty
            // message here, where protobuf parsing throws InvalidProtocolBufferException; keyset
            // info is never read.
            try {
                val bytes = ByteArray(input.readInt())
                input.readFully(bytes)
                message.ciphertext = i_2.d(bytes, 0, bytes.size)
            } catch (e: EOFException) {
                // An empty stream is an empty message.
            }
            return message
        }
    }
}

/**
 * Holds only the serialized keys and no primary key id, unlike Tink's Keyset.
 */
class KeysetProto(@JvmField val keys: List<ByteArray>) : a_2() {
    val keyCount: Int get() = keys.size

    override fun e(): ByteArray {
        val out = ByteArrayOutputStream()
        DataOutputStream(out).run {
            writeInt(keys.size)
            for (key in keys) {
                writeInt(key.size)
                write(key)
            }
        }
        return out.toByteArray()
    }

    companion object {
        @JvmStatic
        fun parseFrom(bytes: ByteArray, registry: o_2): KeysetProto {
            try {
                val input = DataInputStream(bytes.inputStream())
                val count = input.readInt()
                if (count < 0) throw g0_2("Protocol message had a negative size")
                val keys = ArrayList<ByteArray>()
                repeat(count) {
                    val key = ByteArray(input.readInt())
                    input.readFully(key)
                    keys.add(key)
                }
                return KeysetProto(keys)
            } catch (e: java.io.IOException) {
                if (e is g0_2) throw e
                throw g0_2("While parsing a protocol message, the input ended unexpectedly")
            } catch (e: NegativeArraySizeException) {
                throw g0_2("Protocol message had a negative size")
            }
        }
    }
}
