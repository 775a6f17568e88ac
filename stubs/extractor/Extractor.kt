// Stand-ins for media3's SEI reader and the track outputs it writes caption samples to, under the
// names the code uses (SeiReader; SampleOutput for TrackOutput).
package extractor

import bytes.ParsableBytes

interface SampleOutput {
    fun sampleData(data: ParsableBytes, length: Int)

    fun sampleMetadata(timeUs: Long, flags: Int, size: Int, offset: Int)
}

class SeiReader(val outputs: Array<SampleOutput>)
