// Stand-in for media3 exoplayer-rtsp's RtspResponse: status b, headers c (a p3.n_2) and message
// body d.
package e3

class RtspResponse(@JvmField val b: Int, @JvmField val c: Any?, @JvmField val d: Any?)
