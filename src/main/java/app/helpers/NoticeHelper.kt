package app.helpers

import android.content.Context
import android.media.AudioAttributes
import android.media.Ringtone
import android.media.RingtoneManager
import android.os.Build
import app.notice.NoticeOptions
import app.notice.SystemNoticeManager

/**
 * Rings for an incoming call while the app is in the foreground, with the call tone of
 * [settings] as far as the ringer, do-not-disturb and the call channel allow ([usage] is the
 * AudioAttributes usage it plays with).
 */
class NoticeHelper(val context: Context, val usage: Int) {
    var settings: NoticeOptions = NoticeOptions()

    /** The tone asked for, or null when none should ring. */
    var activeTone: String? = null

    private var ringtone: Ringtone? = null

    /** (Re)starts ringing; stays silent when the settings or the device keep calls quiet. */
    fun start() {
        stop()
        val uri = SystemNoticeManager.getRingtoneUri(context, settings) ?: return
        val tone = RingtoneManager.getRingtone(context, uri) ?: return
        tone.audioAttributes = AudioAttributes.Builder().setUsage(usage).build()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            tone.isLooping = true
        }
        ringtone = tone
        tone.play()
    }

    fun stop() {
        ringtone?.stop()
        ringtone = null
    }

    /** The activity left the foreground: the ringing stops, the asked-for tone is kept. */
    fun pause() = stop()

    fun dispose() {
        stop()
        activeTone = null
    }
}
