/*
 * Holds notification preferences and derives channel ids, the active call tone, call invites and
 * whether to show previews from them for a given current time.
 */
package app.notice

import app.common.resolveTone

data class NoticeOptions(
    val account: String? = null,
    val messages: Boolean = false,
    val calls: Boolean = false,
    val preview: Boolean = false,
    val lockContent: Boolean = true,
    val messageSound: Boolean = true,
    val callSound: Boolean = true,
    val messageVibrate: Boolean = true,
    val callVibrate: Boolean = true,
    val quietUntil: Long = 0,
    val callTone: String = "default",
    val callToneUntil: Long = 0,
) {
    /**
     * A call with sound on, vibrate off and active tone "aurora" gives
     * "conecta_calls_aurora_sound_still". A message with sound and vibrate both on gives
     * "conecta_chat_messages".
     */
    fun channelId(
        now: Long,
        call: Boolean,
    ): String {
        val sound = if (call) callSound else messageSound
        val vibrate = if (call) callVibrate else messageVibrate
        val tone = toneFor(now)
        val base =
            when {
                !call -> "conecta_chat_messages"
                // A custom tone is only part of the id when sound is on. A silent call uses the
                // plain calls base.
                sound && tone != "default" -> "conecta_calls_$tone"
                else -> "conecta_calls"
            }
        // With both sound and vibrate on, the base id is used without a suffix.
        if (sound && vibrate) return base

        return "$base${if (sound) "_sound" else "_silent"}${if (vibrate) "_vibrate" else "_still"}"
    }

    /**
     * callTone applies only while now is before callToneUntil. With the default callToneUntil of
     * 0, any non-negative now yields "default".
     */
    fun toneFor(now: Long): String =
        if (now < callToneUntil) {
            resolveTone(callTone)
        } else {
            "default"
        }

    fun buildInvite(
        values: Map<String, Any>,
        call: Boolean,
        now: Long,
    ): CallNotice? {
        // Returns null for non-call payloads, when call sound is off, or while quietUntil is still
        // in the future.
        if (!call || !callSound || quietUntil > now) {
            return null
        }
        // Only the invite-relevant fields of the incoming payload are forwarded.
        val invite =
            mapOf(
                "type" to "call.invite",
                "recipientId" to values["recipientId"],
                "callId" to values["callId"],
                "expiresAt" to values["expiresAt"],
            )
        return CallNotice.parse(invite, account, now)
    }

    /**
     * All four conditions must hold: calls and preview enabled, lockContent off, and the notice is
     * a call.
     */
    fun canShowPreview(call: Boolean): Boolean = calls && preview && !lockContent && call

    companion object {
        @JvmField
        val ALLOWED_TONES =
            setOf(
                "aurora",
                "orbita",
                "cristal",
                "brisa",
                "farol",
                "mare",
                "prisma",
                "luar",
            )
    }
}
