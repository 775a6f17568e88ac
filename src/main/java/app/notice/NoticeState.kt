package app.notice

import java.security.SecureRandom

/** The notice settings and the claimed notices, as kept in the state file. */
data class NoticeState(
    val options: NoticeOptions = NoticeOptions(),
    val notices: List<NoticeEntry> = emptyList(),
) {
    /** The state file's text: an options line, then one line per notice (see loadState). */
    fun encode(): String {
        val flags =
            listOf(
                options.messages, options.calls, options.preview, options.lockContent,
                options.messageSound, options.callSound, options.messageVibrate, options.callVibrate,
            ).joinToString("") { if (it) "1" else "0" }
        val header =
            listOf(
                "", options.account.orEmpty(), flags, options.quietUntil.toString(),
                options.callTone, options.callToneUntil.toString(),
            )
        val rows =
            notices.map {
                listOf(it.call.callId, it.call.conversationId ?: "-", it.call.until.toString(), it.key, it.state)
            }
        return (listOf(header) + rows).joinToString("\n") { it.joinToString(FIELD_SEPARATOR) }
    }

    /** New options; the notices stay only while the account is the same, and expired ones go. */
    fun withOptions(options: NoticeOptions, now: Long): NoticeState =
        NoticeState(
            options,
            if (options.account != null && options.account == this.options.account) {
                notices.filter { it.call.isActive(now) }
            } else {
                emptyList()
            },
        )

    /**
     * Adds [notice] as a new visible entry under a fresh key. Null for an expired notice or one
     * whose live entry exists already. Expired entries are dropped, and the oldest ones beyond
     * the limit.
     */
    fun claim(notice: CallNotice, now: Long): Pair<NoticeState, NoticeEntry>? {
        if (!notice.isActive(now)) return null
        val live = notices.filter { it.call.isActive(now) }
        if (live.any { it.call.id() == notice.id() }) return null
        var key: String
        do {
            key = newKey()
        } while (live.any { it.key == key })
        val entry = NoticeEntry(notice, key, "visible")
        return NoticeState(options, live.takeLast(MAX_NOTICES - 1) + entry) to entry
    }

    /** Marks the live call [callId] consumed, pending action included; null when nothing changes. */
    fun endCall(now: Long, callId: String): NoticeState? {
        val ended =
            notices.map {
                if (it.call.isCall() && it.call.callId == callId && it.call.isActive(now) && it.state != "consumed") {
                    it.copy(state = "consumed")
                } else {
                    it
                }
            }
        return if (ended == notices) null else NoticeState(options, ended)
    }

    /** Sets the visible live notice [key] to the pending [action]; null when it cannot take it. */
    fun accept(key: String, now: Long, action: String): NoticeState? {
        val entry = notices.firstOrNull { it.key == key } ?: return null
        if (entry.state != "visible" || !entry.call.acceptsState(action) || !entry.call.isActive(now)) return null
        return NoticeState(options, notices.map { if (it.key == key) it.copy(state = action) else it })
    }

    /** The visible live call notice [callId] of the account [recipientId], and of [noticeKey] when given. */
    fun findNotice(now: Long, recipientId: String?, callId: String?, noticeKey: String?): NoticeEntry? {
        if (recipientId == null || recipientId != options.account || callId == null) return null
        return notices.firstOrNull {
            it.call.isCall() && it.state == "visible" && it.call.isActive(now) &&
                it.call.callId == callId && (noticeKey == null || it.key == noticeKey)
        }
    }

    /**
     * Takes the oldest pending action of the account [accountId]: the state with it consumed, and
     * the notice's payload with the action. An accept waits while the device is locked.
     */
    fun nextCall(now: Long, accountId: String, deviceUnlocked: Boolean): Pair<NoticeState, Map<String, Any?>>? {
        if (accountId != options.account) return null
        val entry =
            notices.firstOrNull {
                it.state != "visible" && it.state != "consumed" && it.call.isActive(now) &&
                    (deviceUnlocked || it.state != "accept")
            } ?: return null
        val next = NoticeState(options, notices.map { if (it.key == entry.key) it.copy(state = "consumed") else it })
        return next to (entry.call.payload() + ("action" to entry.state))
    }

    companion object {
        /** At most this many notices are kept (the state file holds 65 lines). */
        const val MAX_NOTICES = 64

        /** Notice keys: 128 random bits in lowercase hex, safe in URI paths. */
        @JvmField
        val KEY_PATTERN = Regex("[0-9a-f]{32}")

        // The state file's field separator is the one loadState splits on, left as it stands.
        private val FIELD_SEPARATOR = String(charArrayOf())

        private val random = SecureRandom()

        @JvmStatic
        fun withNotices(state: NoticeState, notices: List<NoticeEntry>): NoticeState = state.copy(notices = notices)

        private fun newKey(): String {
            val bytes = ByteArray(16)
            random.nextBytes(bytes)
            return bytes.joinToString("") { "%02x".format(it.toInt() and 0xff) }
        }
    }
}
