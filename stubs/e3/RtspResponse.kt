// Stand-in for media3 exoplayer-rtsp's RtspResponse under its obfuscated name e3.l_2: status b,
// headers c (a p3.n_2) and message body d.
package e3

class l_2(@JvmField val b: Int, @JvmField val c: Any?, @JvmField val d: Any?)
