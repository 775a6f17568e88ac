// Stand-ins for media3 exoplayer-rtsp's client classes: RtspClient (with its MessageSender,
// message channel and listeners), RtspMessageUtil, RtspHeaders, RtspRequest, the keep-alive
// monitor, RtspSessionTiming, RtspTrackTiming, the SDP parser and
// RtspUdpUnsupportedTransportException.
package p3

import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.util.Base64
import androidx.datastore.preferences.protobuf.RtspPlaybackException
import java.io.Closeable
import java.io.OutputStream
import java.security.MessageDigest
import java.util.ArrayDeque
import java.util.Locale
import java.util.regex.Pattern
import n9.ImmutableList
import n9.ImmutableListMultimap
import n9.RegularImmutableMap
import w2.ParserException

private const val TIME_UNSET = Long.MIN_VALUE + 1

/** RtspClient: state E is -1 uninitialized, 0 init, 1 ready, 2 playing. */
class RtspClient(
    @JvmField val a: SessionInfoListener,
    @JvmField val b: PlaybackEventListener,
    @JvmField val c: String,
    @JvmField var x: Uri,
    @JvmField val y: MessageChannel,
) {
    @JvmField val w = MessageSender(this)
    @JvmField val f = HashMap<Int, RtspRequest>()
    @JvmField var A: String? = null
    @JvmField var B: Long = RtspMessageUtil.DEFAULT_RTSP_TIMEOUT_MS
    @JvmField var C: KeepAliveMonitor? = null
    @JvmField var D: RtspMessageUtil.AuthInfo? = null
    @JvmField var E: Int = -1
    @JvmField var G: Boolean = false
    @JvmField var I: Long = TIME_UNSET
    /**
     * The credentials are read from x, but x keeps its user info here; media3's client stores the
     * URI with the user info removed.
     */
    @JvmField var z: RtspMessageUtil.AuthUserInfo? = RtspMessageUtil.parseUserInfo(x)

    /** Whether the session timeline and tracks have been reported. */
    @JvmField var timelineUpdated = false

    /** SETUP requests still to send, one per track. */
    @JvmField val pendingSetups = ArrayDeque<RtspRequest>()

    /** continueSetupRtspTrack: sends the next pending SETUP (state 0, init), or reports that setup is complete. */
    fun c() {
        val setup = pendingSetups.pollFirst()
        if (setup == null) {
            b.onRtspSetupCompleted()
            return
        }
        E = 0
        w.k(w.e(10, A, RegularImmutableMap.create(1, arrayOf("Transport", setup.c.b("Transport")!!), null), setup.a))
    }

    interface SessionInfoListener {
        fun onSessionTimelineUpdated(timing: RtspSessionTiming, tracks: List<SessionDescriptionParser.Media>)

        /** onSessionTimelineRequestFailed. */
        fun e(message: String, cause: Throwable?)
    }

    interface PlaybackEventListener {
        /** onPlaybackStarted. */
        fun d(startPositionUs: Long, trackTimings: List<*>)

        fun onRtspSetupCompleted()

        fun onPlaybackError(error: RtspPlaybackException)
    }

    /** Writes each message, its lines joined by CRLF, to the connection's output stream. */
    class MessageChannel(private val output: OutputStream) {
        /**
         * Writes on the calling thread and lets write errors propagate; media3's channel posts
         * each write to a sender thread and reports failures to its listener.
         */
        fun c(message: List<*>?) {
            val bytes = message!!.joinToString(RtspMessageUtil.CRLF).toByteArray(Charsets.UTF_8)
            synchronized(output) {
                output.write(bytes)
                output.flush()
            }
        }
    }

    /** MessageSender: d is the client, b the next CSeq. */
    class MessageSender(@JvmField val d: Any) {
        @JvmField var b: Int = 0
        private var lastRequest: RtspRequest? = null

        private val client get() = d as RtspClient

        /** getRequestWithCommonHeaders. */
        fun e(method: Int, sessionId: String?, headers: RegularImmutableMap<String, String>, uri: Uri): RtspRequest {
            val builder = vb.Builder(client.c, sessionId, b++)
            val authInfo = client.D
            if (authInfo != null) {
                builder.add("Authorization", authInfo.header(checkNotNull(client.z), uri, method))
            }
            builder.addAll(headers)
            return RtspRequest(uri, method, RtspHeaders(builder), "")
        }

        /** sendRequest. */
        fun k(request: RtspRequest) {
            val cSeq = request.c.b("CSeq")!!.toInt()
            check(client.f.get(cSeq) == null)
            client.f[cSeq] = request
            client.y.c(RtspMessageUtil.serializeRequest(request))
            lastRequest = request
        }

        /** retryLastRequest: resends the last request with fresh CSeq, Session and Authorization. */
        fun j() {
            val last = checkNotNull(lastRequest)
            val kept = ArrayList<Any>()
            for (name in last.c.a.d.keySet()) {
                if (name == "CSeq" || name == "User-Agent" || name == "Session" || name == "Authorization") continue
                kept.add(name)
                kept.add(last.c.a.h(name).last())
            }
            k(e(last.b, client.A, RegularImmutableMap.create(kept.size / 2, kept.toTypedArray(), null), last.a))
        }
    }

    companion object {
        /** To the playback listener once the timeline is known, else the session listener. */
        @JvmStatic
        fun dispatchRtspError(client: RtspClient, error: Throwable) {
            if (client.timelineUpdated) {
                client.b.onPlaybackError(error as? RtspPlaybackException ?: RtspPlaybackException(error))
            } else {
                client.a.e(error.message ?: "", error)
            }
        }
    }
}

object RtspMessageUtil {
    const val DEFAULT_RTSP_TIMEOUT_MS = 60_000L

    /** The request line pattern. */
    @JvmField val REQUEST_LINE_PATTERN: Pattern = Pattern.compile("([A-Z_]+) (.*) RTSP/1\\.0")

    /** The status line pattern. */
    @JvmField val STATUS_LINE_PATTERN: Pattern = Pattern.compile("RTSP/1\\.0 (\\d+) (.+)")

    @JvmField val CRLF: String = "\r\n"

    private val SESSION_HEADER = Pattern.compile("([\\w$\\-_.+]+)(?:;\\s?timeout=(\\d+))?")
    private val DIGEST_HEADER = Pattern.compile(
        "Digest realm=\"([^\"\\x00-\\x08\\x0A-\\x1f\\x7f]+)\"" +
            ",\\s?(?:domain=\"(.+)\",\\s?)?nonce=\"([^\"\\x00-\\x08\\x0A-\\x1f\\x7f]+)\"" +
            "(?:,\\s?opaque=\"([^\"\\x00-\\x08\\x0A-\\x1f\\x7f]+)\")?",
    )
    private val BASIC_HEADER = Pattern.compile("Basic realm=\"([^\"\\x00-\\x08\\x0A-\\x1f\\x7f]+)\"")
    private val METHODS = listOf(
        "ANNOUNCE", "DESCRIBE", "GET_PARAMETER", "OPTIONS", "PAUSE", "PLAY", "PLAY_NOTIFY", "RECORD",
        "REDIRECT", "SETUP", "SET_PARAMETER", "TEARDOWN",
    )

    /** The method code, 1..12, or 0 for an unknown method. */
    @JvmStatic
    fun parseMethodString(method: String): Int = METHODS.indexOf(method) + 1

    @JvmStatic
    fun parsePublicHeader(publicHeader: String?): ImmutableList<Int> {
        if (publicHeader == null) return ImmutableList.copyOf(emptyList())
        // Unknown method names are dropped here; media3's parseMethodString throws
        // IllegalArgumentException for them, so such a header fails there.
        return ImmutableList.copyOf(publicHeader.split(Regex(",\\s?")).map { parseMethodString(it) }.filter { it != 0 })
    }

    @JvmStatic
    fun parseSessionHeader(headerValue: String): SessionHeader {
        val matcher = SESSION_HEADER.matcher(headerValue)
        if (!matcher.matches()) throw ParserException.createForMalformedManifest(headerValue, null)
        val timeout = matcher.group(2)
        val timeoutMs = try {
            if (timeout == null) DEFAULT_RTSP_TIMEOUT_MS else timeout.toInt() * 1000L
        } catch (e: NumberFormatException) {
            throw ParserException.createForMalformedManifest(headerValue, e)
        }
        return SessionHeader(timeoutMs, matcher.group(1)!!)
    }

    @JvmStatic
    fun parseUserInfo(uri: Uri): AuthUserInfo? {
        val userInfo = uri.userInfo ?: return null
        if (!userInfo.contains(":")) return null
        val parts = userInfo.split(":", limit = 2)
        return AuthUserInfo(parts[0], parts[1])
    }

    @JvmStatic
    fun parseWwwAuthenticateHeader(headerValue: String): AuthInfo {
        var matcher = DIGEST_HEADER.matcher(headerValue)
        if (matcher.find()) {
            return AuthInfo(AuthInfo.DIGEST, matcher.group(1)!!, matcher.group(3)!!, matcher.group(4) ?: "")
        }
        matcher = BASIC_HEADER.matcher(headerValue)
        if (matcher.matches()) return AuthInfo(AuthInfo.BASIC, matcher.group(1)!!, "", "")
        throw ParserException.createForMalformedManifest("Invalid WWW-Authenticate header $headerValue", null)
    }

    @JvmStatic
    fun toMethodString(method: Int): String {
        check(method in 1..METHODS.size)
        return METHODS[method - 1]
    }

    @JvmStatic
    fun serializeRequest(request: RtspRequest): ImmutableList<Any?> {
        require(request.c.b("CSeq") != null)
        val builder = ImmutableList.Builder(4)
        builder.b(String.format(Locale.US, "%s %s %s", toMethodString(request.b), request.a, "RTSP/1.0"))
        val headers = request.c.a
        for (name in headers.d.keySet()) {
            for (value in headers.h(name)) builder.b(String.format(Locale.US, "%s: %s", name, value))
        }
        builder.b("")
        builder.b(request.d)
        return builder.f()
    }

    /** RtspSessionHeader: timeout a (ms), session id b. */
    class SessionHeader(@JvmField val a: Long, @JvmField val b: String)

    class AuthUserInfo(val username: String, val password: String)

    /** RtspAuthenticationInfo: mechanism a (1 basic, 2 digest). */
    class AuthInfo(@JvmField val a: Int, val realm: String, val nonce: String, val opaque: String) {
        fun header(user: AuthUserInfo, uri: Uri, method: Int): String {
            // Any mechanism other than BASIC gets a Digest answer here; media3 throws a
            // ParserException for a mechanism that is neither.
            if (a == BASIC) {
                val credentials = "${user.username}:${user.password}".toByteArray(Charsets.UTF_8)
                return "Basic " + Base64.encodeToString(credentials, Base64.NO_WRAP)
            }
            val ha1 = md5("${user.username}:$realm:${user.password}")
            val ha2 = md5("${toMethodString(method)}:$uri")
            val response = md5("$ha1:$nonce:$ha2")
            val header = "Digest username=\"${user.username}\", realm=\"$realm\", nonce=\"$nonce\", " +
                "uri=\"$uri\", response=\"$response\""
            return if (opaque.isEmpty()) header else "$header, opaque=\"$opaque\""
        }

        private fun md5(text: String): String =
            MessageDigest.getInstance("MD5").digest(text.toByteArray(Charsets.UTF_8))
                .joinToString("") { String.format(Locale.US, "%02x", it) }

        companion object {
            const val BASIC = 1
            const val DIGEST = 2
        }
    }
}

/** RtspHeaders: a is the multimap of header values. */
class RtspHeaders(builder: vb.Builder) {
    @JvmField val a: ImmutableListMultimap<String, String> = builder.build()

    /** get: the last value of the header, or null. */
    fun b(name: String): String? = a.h(convertToStandardHeaderName(name)).lastOrNull()

    companion object {
        private val STANDARD_NAMES = listOf(
            "Accept", "Allow", "Authorization", "Bandwidth", "Blocksize", "Cache-Control",
            "Connection", "Content-Base", "Content-Encoding", "Content-Language", "Content-Length",
            "Content-Location", "Content-Type", "CSeq", "Date", "Expires", "Location",
            "Proxy-Authenticate", "Proxy-Require", "Public", "Range", "RTP-Info", "RTCP-Interval",
            "Scale", "Session", "Speed", "Supported", "Timestamp", "Transport", "User-Agent", "Via",
            "WWW-Authenticate",
        )

        @JvmStatic
        fun convertToStandardHeaderName(name: String): String = STANDARD_NAMES.firstOrNull { it.equals(name, ignoreCase = true) } ?: name
    }
}

/** RtspRequest: uri a, method b, headers c, body d. */
class RtspRequest(@JvmField val a: Uri, @JvmField val b: Int, @JvmField val c: RtspHeaders, @JvmField val d: String)

/** The keep-alive monitor: sends OPTIONS every interval while started (c) on handler a. */
class KeepAliveMonitor(private val client: RtspClient, private val intervalMs: Long) : Runnable, Closeable {
    /**
     * Falls back to the main looper here; media3 builds this handler on the current thread's
     * looper and fails when that thread has none.
     */
    @JvmField val a = Handler(Looper.myLooper() ?: Looper.getMainLooper())
    /**
     * Nothing here sets c or posts the first run; media3's monitor has a start() that does both,
     * so in this stub OPTIONS go out only if run() is called directly.
     */
    @JvmField var c = false

    override fun run() {
        client.w.k(client.w.e(4, client.A, RegularImmutableMap.create(0, arrayOf(), null), client.x))
        a.postDelayed(this, intervalMs)
    }

    override fun close() {
        c = false
        a.removeCallbacks(this)
    }
}

/** RtspSessionTiming: start a and stop b, in ms. */
class RtspSessionTiming(@JvmField val a: Long, @JvmField val b: Long) {
    companion object {
        private val NPT_RANGE = Pattern.compile("npt[:=]([.\\d]+|now)\\s?-\\s?([.\\d]+)?")

        @JvmField val DEFAULT = RtspSessionTiming(0, TIME_UNSET)

        /** Parses an SDP range attribute. */
        @JvmStatic
        fun parseTiming(range: String): RtspSessionTiming {
            val matcher = NPT_RANGE.matcher(range)
            // A range that does not match throws IllegalArgumentException here; media3 throws a
            // ParserException.
            require(matcher.matches())
            val start = matcher.group(1)!!
            val startMs = if (start.equals("now", ignoreCase = true)) 0L else (start.toFloat() * 1000).toLong()
            val stop = matcher.group(2) ?: return RtspSessionTiming(startMs, TIME_UNSET)
            val stopMs = try {
                (stop.toFloat() * 1000).toLong()
            } catch (e: NumberFormatException) {
                throw ParserException.createForMalformedManifest(stop, e)
            }
            require(stopMs >= startMs)
            return RtspSessionTiming(startMs, stopMs)
        }
    }
}

/** RtspTrackTiming: RTP timestamp, first sequence number and track URI. */
class RtspTrackTiming(val rtpTimestamp: Long, val sequenceNumber: Int, val uri: Uri) {
    companion object {
        /** Parses an RTP-Info header. */
        @JvmStatic
        fun parseTrackTiming(sessionUri: Uri, rtpInfo: String): ImmutableList<RtspTrackTiming> {
            val timings = ArrayList<RtspTrackTiming>()
            for (track in rtpInfo.split(",")) {
                var rtpTime = TIME_UNSET
                var sequence = -1
                var uri: Uri? = null
                for (pair in track.split(";")) {
                    try {
                        val parts = pair.split("=", limit = 2)
                        when (parts[0]) {
                            "url" -> uri = resolve(parts[1], sessionUri)
                            "seq" -> sequence = parts[1].toInt()
                            "rtptime" -> rtpTime = parts[1].toLong()
                            else -> throw ParserException.createForMalformedManifest(parts[0], null)
                        }
                    } catch (e: Exception) {
                        throw ParserException.createForMalformedManifest(pair, e)
                    }
                }
                if (uri == null || uri.scheme == null || (sequence == -1 && rtpTime == TIME_UNSET)) {
                    throw ParserException.createForMalformedManifest(track, null)
                }
                timings.add(RtspTrackTiming(rtpTime, sequence, uri))
            }
            return ImmutableList.copyOf(timings)
        }

        private fun resolve(url: String, sessionUri: Uri): Uri {
            val uri = Uri.parse(url)
            if (uri.isAbsolute) return uri
            return sessionUri.buildUpon().appendEncodedPath(url).build()
        }
    }
}

/** The SDP parser: parses a session description into its attributes and media sections. */
object SessionDescriptionParser {
    private val LINE = Pattern.compile("([a-z])=\\s?(.+)")
    private val ATTRIBUTE = Pattern.compile("([\\x21\\x23-\\x27\\x2a\\x2b\\x2d\\x2e\\x30-\\x39\\x41-\\x5a\\x5e-\\x7e]+)(?::(.*))?")

    class Media(val description: String, val attributes: Map<String, String>)

    class Description(val attributes: Map<String, String>, val media: List<Media>)

    @JvmStatic
    fun parse(body: String): Description {
        val sessionAttributes = LinkedHashMap<String, String>()
        val media = ArrayList<Media>()
        var current: LinkedHashMap<String, String> = sessionAttributes
        for (line in body.split(Regex("\r?\n"))) {
            if (line.isEmpty()) continue
            val matcher = LINE.matcher(line)
            if (!matcher.matches()) throw ParserException.createForMalformedManifest("Malformed SDP line: $line", null)
            val value = matcher.group(2)!!
            // Only m and a lines are kept, with the m line unparsed; media3 also reads the other
            // SDP line types into its description and rejects a version other than 0.
            when (matcher.group(1)) {
                "m" -> {
                    current = LinkedHashMap()
                    media.add(Media(value, current))
                }
                "a" -> {
                    val attribute = ATTRIBUTE.matcher(value)
                    if (!attribute.matches()) throw ParserException.createForMalformedManifest("Malformed attribute line: $line", null)
                    current[attribute.group(1)!!] = attribute.group(2) ?: ""
                }
            }
        }
        return Description(sessionAttributes, media)
    }
}

class RtspUdpUnsupportedTransportException(message: String) : RtspPlaybackException(message)
