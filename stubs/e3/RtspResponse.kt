// Stand-in for media3 exoplayer-rtsp's RtspResponse: status b, headers c (p3.RtspHeaders) and message
// body d.
package e3

class RtspResponse(@JvmField val b: Int, @JvmField val c: Any?, @JvmField val d: Any?)
