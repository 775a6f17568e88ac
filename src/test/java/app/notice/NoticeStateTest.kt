/*
 * Checks NoticeState, whose operations return a new state, or null when they refuse, and leave the
 * old state usable for further calls. The operations covered are parsing payloads into CallNotice,
 * claiming a notice under a fresh key, accepting an action, finding and ending a call, handing out
 * pending actions, changing options and encoding. A fixed now makes expiry exact: a notice counts
 * as live only while now is before its until time.
 */
package app.notice

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class NoticeStateTest {
    private val account = "0123456789abcdef01234567"
    private val callId = "aaaaaaaaaaaaaaaaaaaaaaaa"
    private val conversation = "bbbbbbbbbbbbbbbbbbbbbbbb"
    private val now = 1_000_000L
    private val state = NoticeState(NoticeOptions(account = account, calls = true))

    /**
     * A call notice that is live for 60 seconds after now and has no conversation.
     */
    private fun call(until: Long = now + 60_000) = CallNotice(until, account, callId, null)

    /**
     * A message notice with until 0 and the shared conversation. Its id is n as 24 hex digits, so
     * each n gives a distinct notice.
     */
    private fun message(n: Int) = CallNotice(0L, account, "%024x".format(n), conversation)

    @Test
    fun parseTakesInvitesAndMessagesForTheAccountOnly() {
        val invite = mapOf(
            "type" to "call.invite", "recipientId" to account, "callId" to callId,
            "expiresAt" to (now + 300_000).toString(),
        )
        val notice = CallNotice.parse(invite, account, now)!!
        assertEquals(CallNotice(now + 300_000, account, callId, null), notice)
        assertEquals(invite, notice.payload())
        assertTrue(notice.isCall() && notice.acceptsState("decline") && !notice.acceptsState("open"))
        // An expiresAt one millisecond past now + 300_000 is refused, so an invite may expire at
        // most five minutes after now.
        assertNull(CallNotice.parse(invite + ("expiresAt" to (now + 300_001).toString()), account, now))
        // A null account or a different account makes parse return null.
        assertNull(CallNotice.parse(invite, null, now))
        assertNull(CallNotice.parse(invite, conversation, now))
        val chat = mapOf(
            "type" to "chat.message", "recipientId" to account, "conversationId" to conversation,
            "messageId" to callId,
        )
        val read = CallNotice.parse(chat, account, now)!!
        assertEquals(chat, read.payload())
        assertTrue(!read.isCall() && read.acceptsState("reply") && !read.acceptsState("accept"))
        // Both ids share the conecta.system. prefix but still differ between the call and the
        // message.
        assertNotEquals(notice.id(), read.id())
        assertTrue(read.id().startsWith("conecta.system."))
    }

    @Test
    fun claimGivesAFreshKeyAndRefusesDuplicatesAndExpiredNotices() {
        val (next, entry) = state.claim(call(), now)!!
        assertTrue(NoticeState.KEY_PATTERN.matches(entry.key))
        assertEquals(listOf(NoticeEntry(call(), entry.key, "visible")), next.notices)
        // While the first claim is live, the same call is refused again even when it has a later
        // expiry.
        assertNull(next.claim(call(now + 90_000), now))
        // An until equal to now already counts as expired.
        assertNull(state.claim(call(now), now))
        // Once expired, the old entry is dropped and the same call can be claimed again.
        val (later, again) = next.claim(call(now + 120_000), now + 60_000)!!
        assertEquals(listOf(again), later.notices)
        assertNotEquals(entry.key, again.key)
    }

    @Test
    fun claimKeepsTheNewestNotices() {
        var kept = state
        // After 70 claims the first notice kept is message 6, so the 6 oldest were dropped and
        // MAX_NOTICES is 64.
        repeat(70) { kept = kept.claim(message(it), now)!!.first }
        assertEquals(NoticeState.MAX_NOTICES, kept.notices.size)
        assertEquals(message(6), kept.notices.first().call)
        assertEquals(message(69), kept.notices.last().call)
    }

    @Test
    fun acceptSetsAnActionOfTheNoticesKindOnAVisibleLiveNotice() {
        val (claimed, entry) = state.claim(call(), now)!!
        // open is not an action for a call, an unknown key finds nothing, and at now + 60_000 the
        // call has expired. Each of these gives null.
        assertNull(claimed.accept(entry.key, now, "open"))
        assertNull(claimed.accept("f".repeat(32), now, "accept"))
        assertNull(claimed.accept(entry.key, now + 60_000, "accept"))
        val accepted = claimed.accept(entry.key, now, "accept")!!
        assertEquals("accept", accepted.notices.single().state)
        // Once a notice has an action, it takes no other.
        assertNull(accepted.accept(entry.key, now, "decline"))
    }

    @Test
    fun findNoticeMatchesTheAccountAndCallAndEndCallConsumesIt() {
        val (claimed, entry) = state.claim(call(), now)!!
        assertEquals(entry, claimed.findNotice(now, account, callId, entry.key))
        assertEquals(entry, claimed.findNotice(now, account, callId, null))
        // The account must match, and so must the key when one is given.
        assertNull(claimed.findNotice(now, conversation, callId, null))
        assertNull(claimed.findNotice(now, account, callId, "0".repeat(32)))
        assertNull(claimed.findNotice(now + 60_000, account, callId, null))
        // Ending a call id that no notice has returns null.
        assertNull(claimed.endCall(now, conversation))
        // Ending the call marks its entry consumed, after which it is neither found nor handed
        // out.
        val ended = claimed.accept(entry.key, now, "accept")!!.endCall(now, callId)!!
        assertEquals("consumed", ended.notices.single().state)
        assertNull(ended.findNotice(now, account, callId, entry.key))
        assertNull(ended.nextCall(now, account, true))
    }

    @Test
    fun nextCallHandsOutEachPendingActionOnceAndHoldsAnAcceptWhileLocked() {
        val (withCall, callEntry) = state.claim(call(), now)!!
        val (withBoth, messageEntry) = withCall.claim(message(1), now)!!
        val pending = withBoth.accept(callEntry.key, now, "accept")!!.accept(messageEntry.key, now, "reply")!!
        // A different account gets nothing.
        assertNull(pending.nextCall(now, conversation, true))
        // With false, only the message's reply comes out and the call's accept is held back. True
        // releases the accept. Each action handed out is added to the payload under action, and
        // its entry becomes consumed.
        val (afterMessage, first) = pending.nextCall(now, account, false)!!
        assertEquals(message(1).payload() + ("action" to "reply"), first)
        assertNull(afterMessage.nextCall(now, account, false))
        val (afterCall, second) = afterMessage.nextCall(now, account, true)!!
        assertEquals(call().payload() + ("action" to "accept"), second)
        assertEquals(listOf("consumed", "consumed"), afterCall.notices.map { it.state })
        assertNull(afterCall.nextCall(now, account, true))
    }

    @Test
    fun withOptionsKeepsLiveNoticesOnlyForTheSameAccount() {
        val (claimed, entry) = state.claim(call(), now)!!
        val preview = claimed.options.copy(preview = true)
        // Changing only preview keeps the live entry, giving a state equal to one built from the
        // new options and that entry.
        assertEquals(NoticeState(preview, listOf(entry)), claimed.withOptions(preview, now))
        // The entry is dropped once it has expired, when the account changes, and when the new
        // options have no account.
        assertEquals(emptyList<NoticeEntry>(), claimed.withOptions(preview, now + 60_000).notices)
        assertEquals(emptyList<NoticeEntry>(), claimed.withOptions(NoticeOptions(account = conversation), now).notices)
        assertEquals(emptyList<NoticeEntry>(), claimed.withOptions(NoticeOptions(), now).notices)
    }

    @Test
    fun encodeWritesTheOptionsLineThenOneLinePerNotice() {
        // The field separator is the state file's hidden one, as loadState splits on it.
        val separator = String(charArrayOf())
        val options = NoticeOptions(account, true, false, true, false, true, true, false, true, 5L, "luar", 9L)
        val encoded = NoticeState(
            options,
            listOf(NoticeEntry(call(), "1".repeat(32), "visible"), NoticeEntry(message(2), "2".repeat(32), "read")),
        ).encode()
        // The options line holds the account, then the eight booleans as 1s and 0s in constructor
        // order (10101101 here), then 5, the tone and 9. Each notice line holds the call id, the
        // conversation or - when it has none, until, the key and the state.
        val expected = listOf(
            listOf("", account, "10101101", "5", "luar", "9"),
            listOf(callId, "-", (now + 60_000).toString(), "1".repeat(32), "visible"),
            listOf("%024x".format(2), conversation, "0", "2".repeat(32), "read"),
        ).joinToString("\n") { it.joinToString(separator) }
        assertEquals(expected, encoded)
    }
}
