// Stand-in for an R8-merged class under the obfuscated name n.a_2 (tag a, values b and c): here
// media3 exoplayer-rtsp's RtspClient.MessageListener (c is the RtspClient) and its describe
// response (b the headers, c the session description).
package n

import java.util.Locale
import n9.RegularImmutableMap

class a_2(@JvmField val a: Int, @JvmField val b: Any?, @JvmField val c: Any?) {
    /** onDescribeResponseReceived: reports the session timeline and tracks, or why there is none. */
    fun Q(response: a_2) {
        val client = c as p3.RtspClient
        val description = response.c as p3.SessionDescriptionParser.Description
        var timing = p3.RtspSessionTiming.DEFAULT
        val range = description.attributes["range"]
        if (range != null) {
            try {
                timing = p3.RtspSessionTiming.parseTiming(range)
            } catch (e: w2.ParserException) {
                client.a.e("SDP format error.", e)
                return
            }
        }
        if (description.media.isEmpty()) {
            client.a.e("No playable track.", null)
            return
        }
        client.a.onSessionTimelineUpdated(timing, description.media)
        client.timelineUpdated = true
    }

    /** onPauseResponseReceived: back to ready, then plays from a pending seek position if any. */
    fun R() {
        val client = c as p3.RtspClient
        check(client.E == 2)
        client.E = 1
        if (client.I != Long.MIN_VALUE + 1) {
            val range = String.format(Locale.US, "npt=%.3f-", client.I / 1000 / 1000.0)
            val sender = client.w
            sender.k(sender.e(6, client.A, RegularImmutableMap.create(1, arrayOf("Range", range), null), client.x))
        }
    }
}
