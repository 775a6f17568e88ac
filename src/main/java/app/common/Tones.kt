package app.common

import app.notice.NoticeOptions

/** A bundled call tone's name, or "default" for any other value. */
fun resolveTone(tone: String): String = if (tone in NoticeOptions.ALLOWED_TONES) tone else "default"

/**
 * The tone to ring in the foreground for the call invite [values] (recipientId, callId, expiresAt),
 * or null when it is no valid invite for this account or the settings keep calls silent now.
 */
@Suppress("UNCHECKED_CAST")
fun NoticeOptions.resolveTone(values: Map<String, Any?>, catalog: Set<String>, now: Long): String? {
    buildInvite(values as Map<String, Any>, true, now) ?: return null
    return toneFor(now).takeIf { it == "default" || it in catalog }
}
