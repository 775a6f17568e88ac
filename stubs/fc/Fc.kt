// Stand-in for the Flutter embedding's MessageCodec (n_2) and StandardMessageCodec (w_2: f =
// readValueOfType, k = writeValue, e = readValue), which the embedding stand-in does not hold.
package fc

import java.io.ByteArrayOutputStream
import java.math.BigInteger
import java.nio.ByteBuffer
import java.nio.ByteOrder

/**
 * Flutter's MessageCodec is generic in its message type; this stub's codec takes and returns Any?
 * instead.
 */
interface n_2 {
    fun encodeMessage(message: Any?): ByteBuffer?

    fun decodeMessage(message: ByteBuffer?): Any?
}

open class w_2 : n_2 {
    override fun encodeMessage(message: Any?): ByteBuffer? {
        if (message == null) return null
        val stream = ByteArrayOutputStream()
        k(stream, message)
        val buffer = ByteBuffer.allocateDirect(stream.size())
        buffer.put(stream.toByteArray())
        return buffer
    }

    override fun decodeMessage(message: ByteBuffer?): Any? {
        if (message == null) return null
        message.order(ByteOrder.nativeOrder())
        val value = e(message)
        require(!message.hasRemaining()) { "Message corrupted" }
        return value
    }

    open fun k(stream: ByteArrayOutputStream, value: Any?) {
        // A Number of a kind not matched below (an AtomicInteger, for instance) ends in the
        // generic "Unsupported value" IllegalArgumentException here, whereas Flutter's codec
        // throws its own "Unsupported Number type" IllegalArgumentException for it.
        when {
            // Unlike Flutter's StandardMessageCodec, which rejects a Kotlin Unit as an unsupported
            // value, this stub writes Unit as null.
            value == null || value == Unit -> stream.write(NULL.toInt())
            value is Boolean -> stream.write(if (value) TRUE.toInt() else FALSE.toInt())
            value is Int || value is Short || value is Byte -> {
                stream.write(INT.toInt())
                writeInt(stream, (value as Number).toInt())
            }
            value is Long -> {
                stream.write(LONG.toInt())
                writeLong(stream, value)
            }
            value is Float || value is Double -> {
                stream.write(DOUBLE.toInt())
                writeAlignment(stream, 8)
                writeLong(stream, java.lang.Double.doubleToLongBits((value as Number).toDouble()))
            }
            value is BigInteger -> {
                stream.write(BIGINT.toInt())
                writeBytes(stream, value.toString(16).toByteArray(Charsets.UTF_8))
            }
            value is CharSequence -> {
                stream.write(STRING.toInt())
                writeBytes(stream, value.toString().toByteArray(Charsets.UTF_8))
            }
            value is ByteArray -> {
                stream.write(BYTE_ARRAY.toInt())
                writeBytes(stream, value)
            }
            value is IntArray -> {
                stream.write(INT_ARRAY.toInt())
                writeSize(stream, value.size)
                writeAlignment(stream, 4)
                value.forEach { writeInt(stream, it) }
            }
            value is LongArray -> {
                stream.write(LONG_ARRAY.toInt())
                writeSize(stream, value.size)
                writeAlignment(stream, 8)
                value.forEach { writeLong(stream, it) }
            }
            value is DoubleArray -> {
                stream.write(DOUBLE_ARRAY.toInt())
                writeSize(stream, value.size)
                writeAlignment(stream, 8)
                value.forEach { writeLong(stream, java.lang.Double.doubleToLongBits(it)) }
            }
            value is FloatArray -> {
                stream.write(FLOAT_ARRAY.toInt())
                writeSize(stream, value.size)
                writeAlignment(stream, 4)
                value.forEach { writeInt(stream, java.lang.Float.floatToIntBits(it)) }
            }
            value is List<*> -> {
                stream.write(LIST.toInt())
                writeSize(stream, value.size)
                value.forEach { k(stream, it) }
            }
            value is Map<*, *> -> {
                stream.write(MAP.toInt())
                writeSize(stream, value.size)
                value.forEach { (key, v) ->
                    k(stream, key)
                    k(stream, v)
                }
            }
            else -> throw IllegalArgumentException("Unsupported value: '$value' of type '${value.javaClass}'")
        }
    }

    fun e(buffer: ByteBuffer): Any? {
        require(buffer.hasRemaining()) { "Message corrupted" }
        return f(buffer.get(), buffer)
    }

    open fun f(type: Byte, buffer: ByteBuffer): Any? = when (type) {
        NULL -> null
        TRUE -> true
        FALSE -> false
        INT -> buffer.getInt()
        LONG -> buffer.getLong()
        BIGINT -> BigInteger(String(readBytes(buffer), Charsets.UTF_8), 16)
        DOUBLE -> {
            readAlignment(buffer, 8)
            buffer.getDouble()
        }
        STRING -> String(readBytes(buffer), Charsets.UTF_8)
        BYTE_ARRAY -> readBytes(buffer)
        INT_ARRAY -> IntArray(readSize(buffer)).also {
            readAlignment(buffer, 4)
            buffer.asIntBuffer().get(it)
            buffer.position(buffer.position() + 4 * it.size)
        }
        LONG_ARRAY -> LongArray(readSize(buffer)).also {
            readAlignment(buffer, 8)
            buffer.asLongBuffer().get(it)
            buffer.position(buffer.position() + 8 * it.size)
        }
        DOUBLE_ARRAY -> DoubleArray(readSize(buffer)).also {
            readAlignment(buffer, 8)
            buffer.asDoubleBuffer().get(it)
            buffer.position(buffer.position() + 8 * it.size)
        }
        FLOAT_ARRAY -> FloatArray(readSize(buffer)).also {
            readAlignment(buffer, 4)
            buffer.asFloatBuffer().get(it)
            buffer.position(buffer.position() + 4 * it.size)
        }
        LIST -> ArrayList<Any?>().also { list -> repeat(readSize(buffer)) { list.add(e(buffer)) } }
        MAP -> HashMap<Any?, Any?>().also { map -> repeat(readSize(buffer)) { map[e(buffer)] = e(buffer) } }
        else -> throw IllegalArgumentException("Message corrupted")
    }

    private fun writeSize(stream: ByteArrayOutputStream, size: Int) {
        when {
            size < 254 -> stream.write(size)
            size <= 0xffff -> {
                stream.write(254)
                writeChar(stream, size)
            }
            else -> {
                stream.write(255)
                writeInt(stream, size)
            }
        }
    }

    private fun writeChar(stream: ByteArrayOutputStream, value: Int) {
        val bytes = ByteBuffer.allocate(2).order(ByteOrder.nativeOrder()).putChar(value.toChar()).array()
        stream.write(bytes, 0, 2)
    }

    private fun writeInt(stream: ByteArrayOutputStream, value: Int) {
        stream.write(ByteBuffer.allocate(4).order(ByteOrder.nativeOrder()).putInt(value).array(), 0, 4)
    }

    private fun writeLong(stream: ByteArrayOutputStream, value: Long) {
        stream.write(ByteBuffer.allocate(8).order(ByteOrder.nativeOrder()).putLong(value).array(), 0, 8)
    }

    private fun writeBytes(stream: ByteArrayOutputStream, bytes: ByteArray) {
        writeSize(stream, bytes.size)
        stream.write(bytes, 0, bytes.size)
    }

    private fun writeAlignment(stream: ByteArrayOutputStream, alignment: Int) {
        val mod = stream.size() % alignment
        if (mod != 0) repeat(alignment - mod) { stream.write(0) }
    }

    private fun readSize(buffer: ByteBuffer): Int {
        val value = buffer.get().toInt() and 0xff
        return when {
            value < 254 -> value
            value == 254 -> buffer.getChar().code
            else -> buffer.getInt()
        }
    }

    private fun readBytes(buffer: ByteBuffer): ByteArray = ByteArray(readSize(buffer)).also { buffer.get(it) }

    private fun readAlignment(buffer: ByteBuffer, alignment: Int) {
        val mod = buffer.position() % alignment
        if (mod != 0) buffer.position(buffer.position() + alignment - mod)
    }

    private companion object {
        const val NULL: Byte = 0
        const val TRUE: Byte = 1
        const val FALSE: Byte = 2
        const val INT: Byte = 3
        const val LONG: Byte = 4
        const val BIGINT: Byte = 5
        const val DOUBLE: Byte = 6
        const val STRING: Byte = 7
        const val BYTE_ARRAY: Byte = 8
        const val INT_ARRAY: Byte = 9
        const val LONG_ARRAY: Byte = 10
        const val DOUBLE_ARRAY: Byte = 11
        const val LIST: Byte = 12
        const val MAP: Byte = 13
        const val FLOAT_ARRAY: Byte = 14
    }
}

typealias f_2 = io.flutter.plugin.common.BinaryMessenger
