package app.notice

import app.camera2.CameraUtils

/**
 * One notice as pushed: a call invite ([until] is its expiry) or a chat message ([until] is 0 and
 * [conversationId] is set). [callId] holds the call id of an invite and the message id of a chat
 * message.
 */
data class CallNotice(
    val until: Long,
    val recipientId: String,
    val callId: String,
    val conversationId: String?,
) {
    fun isCall(): Boolean = conversationId == null

    /** A call is live until it expires; a message notice does not expire. */
    fun isActive(now: Long): Boolean = !isCall() || now < until

    /** The notification tag: unique per notice and under the prefix that applySettings cancels. */
    fun id(): String = "conecta.system." + (if (isCall()) "call." else "message.") + callId

    /** The pending actions a notice of this kind can take. */
    fun acceptsState(state: String): Boolean =
        if (isCall()) state == "accept" || state == "decline"
        else state == "open" || state == "reply" || state == "read" || state == "mute"

    /** The notice in the shape of the push message it was parsed from. */
    fun payload(): Map<String, Any?> =
        if (isCall()) {
            mapOf(
                "type" to "call.invite",
                "recipientId" to recipientId,
                "callId" to callId,
                "expiresAt" to until.toString(),
            )
        } else {
            mapOf(
                "type" to "chat.message",
                "recipientId" to recipientId,
                "conversationId" to conversationId,
                "messageId" to callId,
            )
        }

    companion object {
        /** Reads a push message addressed to [recipientId]; null when it is not a valid notice for it. */
        @JvmStatic
        fun parse(message: Map<*, *>, recipientId: String?, now: Long): CallNotice? =
            recipientId?.let { CameraUtils.parseNotification(message, it, now) }
    }
}
