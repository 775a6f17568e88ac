/*
 * Round-trips values through ObjectCodec and checks they come back equal: records holding strings,
 * longs and a nested enum under kind 1, and a lone enum under kind 0.
 */
package app.bridge

import app.result.RecordType
import app.result.TaggedPair
import app.result.TimedLabel
import org.junit.Assert.assertEquals
import org.junit.Test

class ObjectCodecTest {
    /**
     * Rewinds the encoded buffer so that decoding reads it from its start.
     */
    private fun roundTrip(codec: ObjectCodec, value: Any?): Any? =
        codec.decodeMessage(codec.encodeMessage(value)!!.apply { rewind() })

    @Test
    fun recordsAndEnumsRoundTripUnderTheirKind() {
        val codec = ObjectCodec(1)
        // TimedLabel travels in another order than its constructor's; TaggedPair nests an enum.
        val value = listOf(TimedLabel("label", 5L, "text"), TaggedPair("id", RecordType.SUBS))
        assertEquals(value, roundTrip(codec, value))
        assertEquals(CameraStateErrorCode.STREAM_CONFIG, roundTrip(ObjectCodec(0), CameraStateErrorCode.STREAM_CONFIG))
    }
}
