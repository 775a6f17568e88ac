// Stand-in for media3 exoplayer-rtsp's RtspHeaders.Builder: built empty (the Int is the merged
// class's tag a) or with User-Agent, CSeq and Session; h is addAll of "Name: value" lines.
package vb

import n9.ImmutableList
import n9.ImmutableListMultimap
import n9.RegularImmutableMap

class Builder(@JvmField val a: Int) {
    private val values = LinkedHashMap<String, MutableList<String>>()

    constructor(userAgent: String, sessionId: String?, cSeq: Int) : this(0) {
        add("User-Agent", userAgent)
        add("CSeq", cSeq.toString())
        if (sessionId != null) add("Session", sessionId)
    }

    fun add(name: String, value: String): Builder {
        values.getOrPut(p3.RtspHeaders.convertToStandardHeaderName(name.trim())) { ArrayList() }.add(value.trim())
        return this
    }

    fun h(headers: List<String>): Builder {
        for (header in headers) {
            val parts = header.split(Regex(":\\s?"), 2)
            if (parts.size == 2) add(parts[0], parts[1])
        }
        return this
    }

    fun addAll(headers: RegularImmutableMap<String, String>): Builder {
        for (name in headers.keySet()) add(name, headers[name]!!)
        return this
    }

    fun build(): ImmutableListMultimap<String, String> {
        val map = LinkedHashMap<String, ImmutableList<String>>()
        for ((name, list) in values) map[name] = ImmutableList.copyOf(list)
        return ImmutableListMultimap(RegularImmutableMap(map))
    }
}
