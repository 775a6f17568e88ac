// Stand-ins for firebase-encoders-json under the names the code uses: the data encoder's settings
// (EncoderConfig), the encoder (JsonDataEncoder) and its JSON writing context (JsonValueWriter).
package jsonwriter

import android.util.Base64
import android.util.JsonWriter
import encodeerrors.EncodingException
import java.io.Writer

/** Writes an object's fields through [JsonValueWriter.add] (name, value). */
fun interface ObjectEncoder {
    fun encode(value: Any, writer: JsonValueWriter)
}

/** Writes a value through [JsonValueWriter.add] (value). */
fun interface ValueEncoder {
    fun encode(value: Any, writer: JsonValueWriter)
}

class EncoderConfig(
    val objectEncoders: Map<Class<*>, ObjectEncoder>,
    val valueEncoders: Map<Class<*>, ValueEncoder>,
    val fallbackEncoder: ObjectEncoder,
    val ignoreNulls: Boolean,
)

class JsonDataEncoder(val config: EncoderConfig)

class JsonValueWriter(
    writer: Writer,
    private val objectEncoders: Map<Class<*>, ObjectEncoder>,
    private val valueEncoders: Map<Class<*>, ValueEncoder>,
    private val fallbackEncoder: ObjectEncoder,
    private val ignoreNulls: Boolean,
) {
    val output = JsonWriter(writer)

    /** Writes a field of the object being encoded. */
    fun add(name: String, value: Any?): JsonValueWriter {
        if (value == null && ignoreNulls) return this
        output.name(name)
        return add(value)
    }

    /** Writes [value] as JSON, with the encoder registered for its class where it needs one. */
    fun add(value: Any?): JsonValueWriter {
        when {
            value == null -> output.nullValue()
            value is Number -> output.value(value)
            value is Boolean -> output.value(value)
            value is String -> output.value(value)
            value is ByteArray -> output.value(Base64.encodeToString(value, Base64.NO_WRAP))
            value is Array<*> -> { output.beginArray(); value.forEach { add(it) }; output.endArray() }
            value is Collection<*> -> { output.beginArray(); value.forEach { add(it) }; output.endArray() }
            value is Map<*, *> -> {
                output.beginObject()
                value.forEach { (k, v) -> add(k.toString(), v) }
                output.endObject()
            }
            else -> {
                val objectEncoder = objectEncoders[value.javaClass]
                val valueEncoder = valueEncoders[value.javaClass]
                when {
                    objectEncoder != null -> encodeObject(objectEncoder, value)
                    valueEncoder != null -> valueEncoder.encode(value, this)
                    value is Enum<*> -> output.value(value.name)
                    else -> encodeObject(fallbackEncoder, value)
                }
            }
        }
        return this
    }

    private fun encodeObject(encoder: ObjectEncoder, value: Any) {
        output.beginObject()
        encoder.encode(value, this)
        output.endObject()
    }

    /** Ends the document: what is written so far goes to the writer. */
    fun close() {
        output.flush()
    }

    companion object {
        /** The default fallback: a class without an encoder cannot be written. */
        @JvmField
        val NO_ENCODER = ObjectEncoder { value, _ ->
            throw EncodingException("Couldn't find encoder for type " + value.javaClass.canonicalName)
        }
    }
}
