// Stand-in for media3's CeaUtil under the name the code uses: reads the SEI messages of a NAL unit
// and writes the CEA-608/708 caption data they carry to every output.
package sei

import android.util.Log
import bytes.ParsableBytes
import extractor.SampleOutput

object SeiUtil {
    private const val PAYLOAD_TYPE_CC = 4
    private const val COUNTRY_CODE = 0xB5
    private const val PROVIDER_CODE_ATSC = 0x31
    private const val PROVIDER_CODE_DIRECTV = 0x2F
    private const val USER_ID_GA94 = 0x47413934
    private const val USER_DATA_TYPE_CODE_MPEG_CC = 0x3
    private const val BUFFER_FLAG_KEY_FRAME = 1
    private const val TIME_UNSET = Long.MIN_VALUE + 1

    @JvmStatic
    fun consume(timeUs: Long, buffer: ParsableBytes, outputs: Array<SampleOutput>) {
        // The last byte is the RBSP trailing bits.
        while (buffer.bytesLeft() > 1) {
            val payloadType = readNon255TerminatedValue(buffer)
            val payloadSize = readNon255TerminatedValue(buffer)
            var next = buffer.position + payloadSize
            if (payloadSize == -1 || payloadSize > buffer.bytesLeft()) {
                Log.w("CeaUtil", "Skipping remainder of malformed SEI NAL unit.")
                next = buffer.limit
            } else if (payloadType == PAYLOAD_TYPE_CC && payloadSize >= 8) {
                val countryCode = buffer.readUnsignedByte()
                val providerCode = buffer.readUnsignedShort()
                val userId = if (providerCode == PROVIDER_CODE_ATSC) buffer.readInt() else 0
                val userDataTypeCode = buffer.readUnsignedByte()
                if (providerCode == PROVIDER_CODE_DIRECTV) buffer.skipBytes(1)
                val supported = countryCode == COUNTRY_CODE &&
                    (providerCode == PROVIDER_CODE_ATSC || providerCode == PROVIDER_CODE_DIRECTV) &&
                    userDataTypeCode == USER_DATA_TYPE_CODE_MPEG_CC &&
                    (providerCode != PROVIDER_CODE_ATSC || userId == USER_ID_GA94)
                if (supported) consumeCcData(timeUs, buffer, outputs)
            }
            buffer.position = next
        }
    }

    private fun consumeCcData(timeUs: Long, ccData: ParsableBytes, outputs: Array<SampleOutput>) {
        val firstByte = ccData.readUnsignedByte()
        if (firstByte and 0x40 == 0) return
        val ccCount = firstByte and 0x1F
        ccData.skipBytes(1) // em_data
        val sampleLength = ccCount * 3
        val start = ccData.position
        for (output in outputs) {
            ccData.position = start
            output.sampleData(ccData, sampleLength)
            if (timeUs != TIME_UNSET) output.sampleMetadata(timeUs, BUFFER_FLAG_KEY_FRAME, sampleLength, 0)
        }
    }

    private fun readNon255TerminatedValue(buffer: ParsableBytes): Int {
        var value = 0
        var b: Int
        do {
            if (buffer.bytesLeft() == 0) return -1
            b = buffer.readUnsignedByte()
            value += b
        } while (b == 0xFF)
        return value
    }
}
