/*
 * Keeps the app's call and message notifications in step with a notice state stored in an
 * AtomicFile under the no-backup directory. Most entry points follow one path: loadState reads the
 * state, a NoticeState method computes the next state, and applyStateChange saves it and cancels
 * notifications that are no longer visible. handlePushMessage posts new notifications,
 * handleNoticeIntent and handleNoticeAction route taps back to the state or the app, and
 * updateCallNotice rebuilds a posted call notification with caller details. The in-memory
 * shownKeys and callStyles are shared by these methods, keyed by notice key, and last only as long
 * as the process. Most methods that load, change and save the state are @Synchronized on this
 * object, so their sequences do not interleave within the process.
 */
package app.notice

import android.Manifest
import android.app.KeyguardManager
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Person
import android.app.admin.DevicePolicyManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.BitmapFactory
import android.graphics.drawable.Icon
import android.media.AudioAttributes
import android.media.AudioManager
import android.media.RingtoneManager
import android.net.Uri
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import android.util.AtomicFile
import app.conecta.background.TaskRunner
import app.ids.IdFormat
import app.intent.PendingIntents
import com.carraradev.conecta.demo.R
import com.belverex.conecta.IncomingCallActivity
import com.belverex.conecta.MainActivity
import java.io.File
import java.io.FileNotFoundException
import java.util.regex.Pattern

/**
 * Posts, updates and withdraws the app's system notifications for calls and
 * messages and keeps their state in a file.
 */
internal object SystemNoticeManager {
    /**
     * applySettings cancels only active notifications whose tag starts with this prefix.
     */
    private const val TAG_PREFIX = "conecta.system."
    /**
     * File name inside noBackupFilesDir, shared by loadState and saveState.
     */
    private const val PREFS_FILE = "system-notices-v1"
    /**
     * Byte limit checked against the file size before reading and against the decoded length
     * afterwards; a larger file loads as an empty state.
     */
    private const val MAX_STATE_SIZE = 16384
    /**
     * One header line plus at most 64 notice rows; more lines make loadState return an empty
     * state.
     */
    private const val MAX_STATE_LINES = 65
    /**
     * handleNoticeIntent rejects any intent whose action differs from this one.
     */
    private const val ACTION_OPEN_SYSTEM_NOTICE = "com.example.conecta.OPEN_SYSTEM_NOTICE"
    /**
     * URI scheme written by buildActionIntent and required by handleNoticeIntent.
     */
    private const val SYSTEM_NOTICE_SCHEME = "conecta-system-notice"

    /**
     * Keys handed out by claimNotice with reserve set; a failed add blocks a second reservation,
     * and applyStateChange removes keys whose notices are withdrawn.
     */
    @JvmField val shownKeys = mutableSetOf<String>()
    /**
     * Caller name, kind and icon last applied by updateCallNotice per notice key; claimNotice
     * hands an entry out only when the lock screen may show it, and updateCallNotice compares
     * against it to skip identical rebuilds.
     */
    @JvmField val callStyles = mutableMapOf<String, CallStyleInfo>()
    /**
     * Every accept PendingIntent uses this code; they stay separate because PendingIntent matching
     * compares intent data, which carries the key and action.
     */
    private const val ACCEPT_REQUEST_CODE = 0

    /**
     * Fixed channel ids checked next to the options-specific channel; if the user switches either
     * one off, delivery for that kind stops.
     */
    private const val CHANNEL_CALLS = "conecta_calls"
    private const val CHANNEL_NOTIFICATIONS = "conecta_chat_messages"

    /** Set while notice delivery is suspended for this process. */
    @Volatile @JvmField var paused = false

    /** Persists a new state and withdraws the notices that stopped being visible. */
    @JvmStatic
    fun applyStateChange(context: Context, previous: NoticeState, next: NoticeState) {
        // Equal states return here, so no file write, cancellation or activity callback happens.
        if (previous == next) return
        // Written before anything is cancelled; saveState deletes the file instead when next has
        // no account.
        saveState(context, next)
        // A notice that was visible before and has any other state in next, or is missing from it,
        // is withdrawn below.
        val visibleKeys = next.notices.filter { it.state == "visible" }.map { it.key }.toSet()

        previous.notices
            .filter { it.state == "visible" && it.key !in visibleKeys }
            .forEach { notice ->
                callStyles.remove(notice.key)
                // Once removed, the key can be reserved again by claimNotice if it ever reappears.
                shownKeys.remove(notice.key)
                // Tag call.id() with id 1 matches the pair used by notify in handlePushMessage and
                // updateCallNotice.
                context.getSystemService(NotificationManager::class.java)
                    ?.cancel(notice.call.id(), 1)
            }

        // Runs after every real state change, posting on the open IncomingCallActivity's own
        // handler rather than calling it directly.
        IncomingCallActivity.currentInstance.get()?.let { activity ->
            activity.handler.post(CallFinishRunnable(activity, 1))
        }
    }

    /** Builds the MainActivity intent that carries a notice key and an action in its URI. */
    @JvmStatic
    internal fun buildActionIntent(context: Context, key: String, action: String): Intent =
        Intent(context, MainActivity::class.java).apply {
            // handleNoticeIntent checks this action before reading the URI.
            this.action = ACTION_OPEN_SYSTEM_NOTICE
            // appendPath encodes each segment, so a key containing a slash still yields exactly
            // the two path segments handleNoticeIntent requires.
            data = Uri.Builder()
                .scheme(SYSTEM_NOTICE_SCHEME)
                .authority("")
                .appendPath(key)
                .appendPath(action)
                .build()
            // With SINGLE_TOP and CLEAR_TOP, an existing MainActivity receives the intent instead
            // of a new instance being stacked.
            addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
        }

    /** Lock-screen previews are allowed only when the device settings and the call channel permit them. */
    @JvmStatic
    internal fun canShowOnLockScreen(context: Context, saved: NoticeOptions): Boolean {
        // The saved options are checked first; if they refuse previews, no system service is
        // queried.
        if (!saved.canShowPreview(true)) return false
        // An unlocked keyguard allows previews outright; a missing KeyguardManager yields null,
        // not false, and falls through to the full checks.
        if (context.getSystemService(KeyguardManager::class.java)?.isKeyguardLocked == false) return true
        // Any exception from the settings, policy or channel lookups turns into false through
        // getOrDefault.
        return runCatching {
            // A setting that is absent reads as 0 and therefore counts as off.
            val showNotifications =
                Settings.Secure.getInt(context.contentResolver, "lock_screen_show_notifications", 0) == 1
            val allowPrivateNotifications =
                Settings.Secure.getInt(context.contentResolver, "lock_screen_allow_private_notifications", 0) == 1
            // Without a DevicePolicyManager the lambda returns false, so previews stay hidden.
            val devicePolicy = context.getSystemService(DevicePolicyManager::class.java)
                ?: return@runCatching false
            // Passing null asks for the features disabled across all active admins combined.
            val keyguardFeatures = devicePolicy.getKeyguardDisabledFeatures(null)
            // Before Android O there are no channels, so this part always passes.
            val channelAllows = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // ensureChannelId creates the call channel when it is missing, so this check can
                // create a channel as a side effect.
                val channelVisibility = context.getSystemService(NotificationManager::class.java)
                    ?.getNotificationChannel(ensureChannelId(context, true, saved))?.lockscreenVisibility
                // A freshly built channel reports the platform default lock-screen visibility, so
                // a call channel the user never changed counts as allowed.
                val referenceVisibility = NotificationChannel(NotificationChannel.DEFAULT_CHANNEL_ID, "", NotificationManager.IMPORTANCE_DEFAULT).lockscreenVisibility
                channelVisibility != null &&
                    (channelVisibility == Notification.VISIBILITY_PUBLIC || channelVisibility == referenceVisibility)
            } else {
                true
            }
            // All four conditions must hold; for example, a policy with
            // KEYGUARD_DISABLE_UNREDACTED_NOTIFICATIONS set makes the masked value nonzero and the
            // result false.
            showNotifications && allowPrivateNotifications &&
                (keyguardFeatures and (DevicePolicyManager.KEYGUARD_DISABLE_SECURE_NOTIFICATIONS or
                    DevicePolicyManager.KEYGUARD_DISABLE_UNREDACTED_NOTIFICATIONS)) == 0 &&
                channelAllows
        }.getOrDefault(false)
    }

    /** Reports whether full-screen intents may be used on this API level. */
    @JvmStatic
    internal fun canShowFullScreen(context: Context): Boolean =
        Build.VERSION.SDK_INT < Build.VERSION_CODES.UPSIDE_DOWN_CAKE ||
            context.getSystemService(NotificationManager::class.java)?.canUseFullScreenIntent() == true

    /** Returns false when the user has switched off a relevant notification channel. */
    @JvmStatic
    internal fun isChannelEnabled(context: Context, call: Boolean, saved: NoticeOptions): Boolean {
        // Without channels on older versions, nothing can be switched off per channel.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return true
        // Unlike the pre-O case, a missing manager counts as disabled.
        val manager = context.getSystemService(NotificationManager::class.java) ?: return false
        // A channel that does not exist yet has null importance and does not block; only
        // IMPORTANCE_NONE on either channel does.
        return listOf(
            if (call) CHANNEL_CALLS else CHANNEL_NOTIFICATIONS,
            saved.channelId(System.currentTimeMillis(), call)
        ).none { manager.getNotificationChannel(it)?.importance == NotificationManager.IMPORTANCE_NONE }
    }

    /**
     * Returns the channel for calls or messages and creates it with the saved
     * sound and vibration when it does not exist yet.
     */
    @JvmStatic
    internal fun ensureChannelId(context: Context, call: Boolean, saved: NoticeOptions): String {
        // One timestamp feeds both channelId and toneFor, so the chosen channel and its tone
        // agree.
        val now = System.currentTimeMillis()
        val id = saved.channelId(now, call)
        // On older versions the id is only used as a name; nothing is created.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return id

        val manager = context.getSystemService(NotificationManager::class.java) ?: return id
        // The fixed call channel is consulted only for calls; messages skip the redirect below.
        val incomingCallChannel =
            if (call) manager.getNotificationChannel(CHANNEL_CALLS) else null

        // If calls should ring but the user left the fixed call channel silent or below default
        // importance, that channel's id is returned and no option channel is created; for example,
        // a fixed channel with sound null wins over any option id.
        if (incomingCallChannel != null &&
            saved.callSound &&
            id != incomingCallChannel.id &&
            (incomingCallChannel.sound == null ||
                incomingCallChannel.importance < NotificationManager.IMPORTANCE_DEFAULT)
        ) {
            return incomingCallChannel.id
        }

        // An existing channel with this id is reused as is; this code never updates its sound,
        // vibration or name.
        if (manager.getNotificationChannel(id) == null) {
            val baseName =
                context.getString(
                    if (call) R.string.notice_calls else R.string.notice_messages
                )
            // A known tone name adds a suffix to the channel name when calls ring; two tone names
            // and any unknown name add nothing.
            val callToneName =
                if (call && saved.callSound) {
                    when (saved.toneFor(now)) {
                        "brisa" -> " · Brisa"
                        "aurora" -> " · Aurora"
                        "orbita" -> ""
                        "luar" -> " · Luar"
                        "mare" -> ""
                        "farol" -> " · Farol"
                        "prisma" -> " · Prisma"
                        "cristal" -> " · Cristal"
                        else -> ""
                    }
                } else {
                    ""
                }
            // For example a calls base name plus " · Aurora" when the aurora tone applies.
            val name = "$baseName$callToneName"
            // Calls get high importance so they can pop up; messages use default importance.
            val channel =
                NotificationChannel(
                    id,
                    name,
                    if (call) NotificationManager.IMPORTANCE_HIGH
                    else NotificationManager.IMPORTANCE_DEFAULT,
                )
            // Sound and vibration switches are taken from the call or the message half of the
            // options.
            val useSound = if (call) saved.callSound else saved.messageSound
            val useVibration = if (call) saved.callVibrate else saved.messageVibrate
            if (useSound) {
                // Calls play the tone resolved by getCallRingtoneUri for the same now; messages
                // use the system default notification sound.
                val sound = if (call) getCallRingtoneUri(context, saved, now)
                            else RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
                // Ringtone usage for calls lets the system route them like a ringing phone rather
                // than a notification chime.
                channel.setSound(sound, AudioAttributes.Builder()
                    .setUsage(if (call) AudioAttributes.USAGE_NOTIFICATION_RINGTONE else AudioAttributes.USAGE_NOTIFICATION)
                    .build())
            } else PlatformUtils.silenceChannel(channel)
            // Vibration is applied whether or not the channel has sound.
            channel.enableVibration(useVibration)
            manager.createNotificationChannel(channel)
        }
        // The option-based id is returned both when the channel already existed and when it was
        // just created.
        return id
    }

    /**
     * Returns the ringtone to play for a call, or null when the ringer mode,
     * do-not-disturb or the call channel keeps it silent.
     */
    @JvmStatic
    internal fun getRingtoneUri(context: Context, saved: NoticeOptions): Uri? {
        // No sound if the AudioManager is missing, the ringer is not in normal mode, or the ring
        // stream volume is 0.
        val audio = context.getSystemService(AudioManager::class.java)
        if (audio == null || audio.ringerMode != AudioManager.RINGER_MODE_NORMAL || audio.getStreamVolume(AudioManager.STREAM_RING) == 0) return null
        val manager = context.getSystemService(NotificationManager::class.java) ?: return null
        // Any do-not-disturb filter other than INTERRUPTION_FILTER_ALL silences the call.
        if (manager.currentInterruptionFilter != NotificationManager.INTERRUPTION_FILTER_ALL) return null
        // Before channels existed, the options alone decide: the resolved tone if callSound is on,
        // otherwise null.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return getCallRingtoneUri(context, saved, System.currentTimeMillis()).takeIf { saved.callSound }
        // A channel is audible only with at least default importance and a non-null sound.
        val audibleImportance = { channel: NotificationChannel ->
            channel.importance >= NotificationManager.IMPORTANCE_DEFAULT && channel.sound != null
        }
        val globalChannel = manager.getNotificationChannel(CHANNEL_CALLS)
        // A present but muted fixed call channel silences calls even when the option channel would
        // ring; a missing one does not block.
        if (globalChannel != null && !audibleImportance(globalChannel)) return null
        // ensureChannelId may return the fixed call channel id, in which case that channel is
        // checked a second time here.
        val channel = manager.getNotificationChannel(ensureChannelId(context, true, saved)) ?: return null
        // The channel's stored sound is returned, which can differ from getCallRingtoneUri when
        // the channel existed beforehand.
        return channel.sound.takeIf { audibleImportance(channel) }
    }

    /**
     * True only when notifications are enabled for the app and, from Android 13,
     * POST_NOTIFICATIONS has been granted.
     */
    @JvmStatic
    fun canPostNotifications(context: Context): Boolean =
        context.getSystemService(NotificationManager::class.java)?.areNotificationsEnabled() == true &&
            (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU ||
                context.checkSelfPermission(Manifest.permission.POST_NOTIFICATIONS) ==
                PackageManager.PERMISSION_GRANTED)

    /**
     * Reads the persisted notice state. A missing, oversized or malformed file
     * yields an empty state.
     */
    @JvmStatic
    fun loadState(context: Context): NoticeState {
        // Same file that saveState writes.
        val source = AtomicFile(File(context.noBackupFilesDir, PREFS_FILE))
        val encoded = try {
            // The size is read from the FileChannel before any bytes are read; returning inside
            // use still closes the stream.
            source.openRead().use { stream ->
                if (stream.channel.size() > MAX_STATE_SIZE) return NoticeState()
                stream.readBytes().toString(Charsets.UTF_8)
            }
        } catch (_: FileNotFoundException) {
            // Only a missing file is caught here; other I/O exceptions reach the caller.
            return NoticeState()
        }
        // Second limit on the decoded character count, after UTF-8 decoding.
        if (encoded.length > MAX_STATE_SIZE) return NoticeState()

        // The first line holds the options, every further line one notice.
        val lines = encoded.trimEnd().lines()
        val header = lines.first().split(*charArrayOf())
        // Counted after trimEnd, so a trailing newline does not add an empty notice row.
        if (lines.size > MAX_STATE_LINES) return NoticeState()
        // The header needs four to six fields and a fixed first field; fields 4 and 5 are
        // optional.
        if (header.size !in 4..6 || header[0] != "") return NoticeState()
        // Field 1 is the account id and must pass IdFormat.
        if (!IdFormat.isValid(header[1])) return NoticeState()
        val flags = header[2]
        val updatedAt = header[3].toLongOrNull()
        // Exactly eight characters, each 0 or 1, mapped in order to the eight boolean options.
        if (flags.length != 8 || flags.any { it != '1' && it != '0' }) return NoticeState()
        // Field 3 is the last update time and must be a non-negative number.
        if (updatedAt == null || updatedAt < 0L) return NoticeState()

        // A missing field 4 becomes an empty string; field 5 becomes 0 when absent, non-numeric or
        // negative, so "-5" loads as 0.
        val options = NoticeOptions(
            header[1],
            flags[0] == '1',
            flags[1] == '1',
            flags[2] == '1',
            flags[3] == '1',
            flags[4] == '1',
            flags[5] == '1',
            flags[6] == '1',
            flags[7] == '1',
            updatedAt,
            header.getOrNull(4).orEmpty(),
            header.getOrNull(5)?.toLongOrNull()?.coerceAtLeast(0L) ?: 0L
        )

        // A single bad row makes the whole load return an empty state instead of skipping that
        // row.
        val notices = ArrayList<NoticeEntry>()
        for (row in lines.drop(1)) {
            val fields = row.split(*charArrayOf())
            // Each row has five fields: notice id, call id or "-", time, key and state.
            if (fields.size != 5 || !IdFormat.isValid(fields[0]) || !NoticeState.KEY_PATTERN.matches(fields[3])) {
                return NoticeState()
            }
            // A dash marks a row without a call id.
            val callId = fields[1].takeUnless { it == "-" }
            val timestamp = fields[2].toLongOrNull() ?: return NoticeState()
            // A row without a call id needs a positive time; a row with one needs a valid id and zero.
            if (callId == null && timestamp <= 0L ||
                callId != null && (!IdFormat.isValid(callId) || timestamp != 0L)
            ) {
                return NoticeState()
            }
            // The account from the header is passed into every CallNotice.
            val call = CallNotice(timestamp, header[1], fields[0], callId)
            // Besides visible and consumed, a state is allowed only when the CallNotice accepts
            // it.
            if (fields[4] != "visible" && fields[4] != "consumed" && !call.acceptsState(fields[4])) {
                return NoticeState()
            }
            // Field 3 becomes the notice key and field 4 its state.
            notices.add(NoticeEntry(call, fields[3], fields[4]))
        }

        // Notice keys and notification tags must both be unique.
        if (notices.distinctBy { it.key }.size != notices.size) return NoticeState()
        // call.id() is the notification tag, so two rows sharing it would post over each other.
        if (notices.distinctBy { it.call.id() }.size != notices.size) return NoticeState()
        return NoticeState(options, notices)
    }

    /** Returns a trimmed, length-limited text field of the payload when previews are enabled. */
    @JvmStatic
    fun readTruncatedText(enabled: Boolean, message: Map<String, Any?>, key: String, maxLength: Int): String? {
        // When previews are off, null makes the caller use its generic fallback text.
        if (!enabled) return null
        // Non-string values give null; the text is trimmed, cut to maxLength and dropped if empty,
        // so "  hi  " with maxLength 1 gives "h".
        return (message[key] as? String)
            ?.trim()
            ?.take(maxLength)
            ?.takeIf { it.isNotEmpty() }
    }

    /**
     * Writes through AtomicFile; a state without an account deletes the file instead, which
     * loadState later reads as an empty state.
     */
    @JvmStatic
    fun saveState(context: Context, state: NoticeState) {
        val destination = AtomicFile(File(context.noBackupFilesDir, PREFS_FILE))
        if (state.options.account == null) {
            destination.delete()
            return
        }
        // startWrite opens a new file; finishWrite replaces the old file in one step, while
        // failWrite discards the partial write and the error is rethrown.
        val output = destination.startWrite()
        try {
            output.write(state.encode().toByteArray(Charsets.UTF_8))
            destination.finishWrite(output)
        } catch (error: Exception) {
            destination.failWrite(output)
            throw error
        }
    }

    /** Resolves the bundled ringtone chosen for calls, or the system default ringtone. */
    @JvmStatic
    fun getCallRingtoneUri(
        context: Context,
        saved: NoticeOptions,
        now: Long,
    ): Uri {
        // Known tone names map to bundled raw resources; any other value returns the system
        // default ringtone straight away.
        val resource =
            when (saved.toneFor(now)) {
                "aurora" -> R.raw.conecta_call_aurora
                "orbita" -> R.raw.conecta_call_orbita
                "prisma" -> R.raw.conecta_call_prisma
                "luar" -> R.raw.conecta_call_luar
                "mare" -> R.raw.conecta_call_mare
                "brisa" -> R.raw.conecta_call_brisa
                "farol" -> R.raw.conecta_call_farol
                "cristal" -> R.raw.conecta_call_cristal
                else -> return RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE)
            }
        // Builds an android.resource URI from the package name and the resource's entry name under
        // raw.
        return Uri.Builder()
            .scheme("android.resource")
            .authority(context.packageName)
            .appendPath("raw")
            .appendPath(context.resources.getResourceEntryName(resource))
            .build()
    }

    /** Turns the builder into an ongoing incoming-call notification with decline and accept actions. */
    @JvmStatic
    fun addCallActions(
        context: Context,
        builder: Notification.Builder,
        notice: NoticeEntry,
        styleInfo: CallStyleInfo?,
        includeFullScreen: Boolean,
        fullScreenIntent: PendingIntent? = null,
    ) {
        val key = notice.key
        // Decline goes through PendingIntents.create, while accept opens MainActivity with an
        // "accept" action URI.
        val decline =
            PendingIntents.create(context, key, "conecta.incoming.DECLINE")
        val accept =
            PendingIntent.getActivity(
                context,
                ACCEPT_REQUEST_CODE,
                buildActionIntent(context, key, "accept"),
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
            )

        // Ongoing and not auto-cancelled so a tap cannot dismiss it, and every notify alerts again
        // because only-alert-once is off.
        builder
            .setContentIntent(PendingIntents.create(context, key, "conecta.incoming.VIEW"))
            .setOngoing(true)
            .setAutoCancel(false)
            .setOnlyAlertOnce(false)
            .setFullScreenIntent(
                if (includeFullScreen) {
                    // A caller-supplied intent, such as the one updateCallNotice copies from the
                    // posted notification, takes precedence over a new one.
                    fullScreenIntent ?: PendingIntents.create(context, key, "conecta.incoming.SHOW")
                } else {
                    // Without full screen, null is passed and high priority is false.
                    null
                },
                includeFullScreen
            )

        // CallStyle is used from Android S and only together with a full-screen intent; other
        // cases get plain action buttons.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && includeFullScreen) {
            builder.setStyle(
                Notification.CallStyle
                    .forIncomingCall(
                        Person.Builder()
                            .setName(
                                styleInfo?.name ?: context.applicationInfo.loadLabel(context.packageManager)
                            )
                            .apply {
                                // The person gets an icon only when styleInfo carries a decoded
                                // bitmap.
                                styleInfo?.icon?.let {
                                    setIcon(Icon.createWithBitmap(it))
                                }
                            }
                            .build(),
                        decline,
                        accept
                    ).setIsVideo(styleInfo?.kind == "video")
            )
            // CallStyle supplies its own decline and accept buttons, so the plain actions below
            // are skipped.
            return
        }

        // Decline is added before accept.
        listOf(
            decline to R.string.notice_decline,
            accept to R.string.notice_accept
        ).forEach { (intent, title) ->
            val action =
                Notification.Action.Builder(
                    null,
                    context.getString(title),
                    intent
                )
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                // On Android S and later only accept requires the device to be unlocked; decline
                // works from the lock screen.
                action.setAuthenticationRequired(title == R.string.notice_accept)
            }
            builder.addAction(action.build())
        }
    }

    /**
     * Validates the URI written by buildActionIntent, finds the notice by its first path segment
     * and hands the second segment as the action to NoticeState.accept; true means a new state was
     * computed and applied.
     */
    @Synchronized
    fun handleNoticeIntent(context: Context, intent: Intent?): Boolean {
        val data = intent?.data ?: return false
        // Query, fragment, any authority other than the built one and any segment count other than
        // two are rejected.
        if (intent.action != ACTION_OPEN_SYSTEM_NOTICE ||
            data.scheme != SYSTEM_NOTICE_SCHEME ||
            data.authority != "" || data.query != null || data.fragment != null ||
            data.pathSegments.size != 2 || !canPostNotifications(context)
        ) return false
        val saved = loadState(context)
        val notice = saved.notices.firstOrNull { it.key == data.pathSegments[0] } ?: return false
        // A switched-off channel for the notice's kind leaves the state unchanged.
        if (!isChannelEnabled(context, notice.call.isCall(), saved.options)) return false
        // When accept yields null for this key and action, nothing is saved and false is returned.
        val next = saved.accept(notice.key, System.currentTimeMillis(), data.pathSegments[1])
            ?: return false
        applyStateChange(context, saved, next)
        return true
    }

    /** Checks that a stored call notice is still claimable and that lock-screen previews are allowed. */
    @Synchronized
    fun canShowNotice(context: Context, notice: NoticeEntry): Boolean {
        // While paused, no notice is shown and nothing is claimed.
        if (paused) return false
        // Claims without reserving, so shownKeys is not touched, and reads the state once more for
        // the lock-screen check.
        return claimNotice(context, notice.key, false) != null &&
            canShowOnLockScreen(context, loadState(context).options)
    }

    /**
     * Saves new notice options, refreshes visible call notices when previews
     * were just switched off, and cancels every system notice when the options
     * carry no recipient id.
     */
    @Synchronized
    fun applySettings(context: Context, saved: NoticeOptions) {
        val previous = loadState(context)
        // The new options are stamped with the current time through withOptions.
        val next = previous.withOptions(saved, System.currentTimeMillis())
        applyStateChange(context, previous, next)
        // Only a change from previews allowed to refused triggers the refresh, for example
        // previous true and saved false.
        if (previous.options.canShowPreview(true) && !saved.canShowPreview(true)) {
            // noticeKey lets updateCallNotice find each notice, and with previews refused it
            // rebuilds without caller details.
            next.notices
                .filter { it.call.isCall() && it.state == "visible" }
                .forEach { notice ->
                    updateCallNotice(
                        context,
                        notice.call.payload() + ("noticeKey" to notice.key)
                    )
                }
        }
        // With no account, every active notification tagged with the prefix is cancelled as well,
        // beyond what applyStateChange withdrew.
        if (saved.account == null) {
            context.getSystemService(NotificationManager::class.java)
                ?.activeNotifications
                ?.filter { it.tag?.startsWith(TAG_PREFIX) == true }
                ?.forEach {
                    context.getSystemService(NotificationManager::class.java)
                        ?.cancel(it.tag, it.id)
                }
        }
    }

    /** Routes an accept or decline action of a claimable call notice to the app. */
    fun handleNoticeAction(context: Context, notice: NoticeEntry, action: String) {
        val key = notice.key
        // Any other action, or a notice claimClaim rejects, is ignored; the check does not reserve
        // the key.
        if (action !in setOf("accept", "decline") || claimNotice(context, key, false) == null) return
        val current = buildActionIntent(context, key, action)

        // Only decline is routed to a live SystemNoticeChannel whose activity is neither finishing
        // nor destroyed; accept always starts MainActivity.
        val app = if (action != "decline") null else
            SystemNoticeChannel.instance.get()?.takeUnless {
                it.activity.isFinishing || it.activity.isDestroyed
            }
        // NEW_TASK is required when starting an activity from a context that is not an activity.
        if (app != null) app.handleIntent(current)
        else context.startActivity(current.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }

    /** Handles a push payload: ends a call notice, or posts a call or message notification. */
    @Synchronized
    fun handlePushMessage(
        context: Context,
        message: Map<String, Any?>,
    ) {
        // Call endings are handled before the paused and permission checks, so an end still
        // updates the state while paused.
        if (message["type"] == "call.ended") {
            val previous = loadState(context)
            val now = System.currentTimeMillis()
            // The call ends only when the stored account equals recipientId and callId is a
            // string; otherwise previous is reused and applyStateChange returns at once.
            val visible = previous.options.account
                ?.takeIf { it == message["recipientId"] && message["type"] == "call.ended" }
                ?.let {
                    (message["callId"] as? String)?.let { callId ->
                        previous.endCall(now, callId)
                    }
                } ?: previous
            applyStateChange(context, previous, visible)
            return
        }

        if (paused) return
        if (!canPostNotifications(context)) return
        val previous = loadState(context)
        val now = System.currentTimeMillis()
        // Payloads that CallNotice.parse does not accept for the stored account are dropped.
        val notice = CallNotice.parse(message, previous.options.account, now) ?: return
        if (!isChannelEnabled(context, notice.isCall(), previous.options)) return

        // A null claim means the notice is not taken and nothing is saved or posted.
        val (next, call) = previous.claim(notice, now) ?: return

        // Without a NotificationManager the method returns before the claimed state is saved.
        val manager =
            context.getSystemService(NotificationManager::class.java)
                ?: return
        val channelId = ensureChannelId(context, notice.isCall(), previous.options)
        val title = context.getString(
            if (notice.isCall()) R.string.notice_call_incoming
            else R.string.notice_message_received
        )
        val label = context.applicationInfo.loadLabel(context.packageManager)

        // Title and body previews apply to messages only; calls show generic text until
        // updateCallNotice adds caller details.
        val canShowPreview = previous.options.preview && !notice.isCall()
        val publicBuilder =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                PlatformUtils.createNotificationBuilder(context, channelId)
            } else {
                Notification.Builder(context)
            }.setSmallIcon(R.drawable.conecta_launcher_monochrome)
        // Title is limited to 120 and body to 240 characters, falling back to the app label and
        // the generic title.
        val displayTitle = readTruncatedText(canShowPreview, message, "title", 120) ?: label
        val displayBody = readTruncatedText(canShowPreview, message, "body", 240) ?: title
        // Tapping opens MainActivity with an "open" action for the claimed key.
        val builder =
            publicBuilder
                .setContentTitle(displayTitle)
                .setContentText(displayBody)
                .setContentIntent(
                    PendingIntent.getActivity(
                        context,
                        0,
                        buildActionIntent(context, call.key, "open"),
                        PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
                    )
                )
                .setCategory(if (notice.isCall()) Notification.CATEGORY_CALL else Notification.CATEGORY_MESSAGE)
                .setVisibility(
                    if (previous.options.lockContent) Notification.VISIBILITY_PRIVATE
                    else Notification.VISIBILITY_PUBLIC
                )
                .setOnlyAlertOnce(true)
                .setAutoCancel(true)
        // With lockContent the notification is private, and the lock screen shows only this public
        // copy with the app label and generic title.
        if (previous.options.lockContent) {
            builder.setPublicVersion(
                (if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    PlatformUtils.createNotificationBuilder(context, channelId)
                } else {
                    Notification.Builder(context)
                })
                    .setSmallIcon(R.drawable.conecta_launcher_monochrome)
                    .setContentTitle(label)
                    .setContentText(title)
                    .build()
            )
        }

        // Before channels existed, priority, sound and vibration are set on each notification from
        // the options.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            val sound = if (notice.isCall()) previous.options.callSound else previous.options.messageSound
            val vibrate = if (notice.isCall()) previous.options.callVibrate else previous.options.messageVibrate
            builder.setPriority(if (notice.isCall()) Notification.PRIORITY_HIGH else Notification.PRIORITY_DEFAULT)
                .setDefaults((if (vibrate) Notification.DEFAULT_VIBRATE else 0) or (if (sound && !notice.isCall()) Notification.DEFAULT_SOUND else 0))
            if (sound && notice.isCall()) {
                builder.setSound(getCallRingtoneUri(context, previous.options, System.currentTimeMillis()), AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_NOTIFICATION_RINGTONE).build())
            }
        }
        // From Android O the system removes the call notification when it times out; for example,
        // until = now + 30000 gives 30 seconds.
        if (notice.isCall()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                builder.setTimeoutAfter(notice.until - now)
            }
            // No style info yet, so the call first appears under the app label until
            // updateCallNotice fills in details.
            addCallActions(
                context,
                builder,
                call,
                null,
                canShowFullScreen(context)
            )
        } else {
            // Each message action opens MainActivity with its own action in the URI, so the
            // PendingIntents stay distinct despite sharing request code 0.
            listOf(
                "reply" to R.string.notice_reply,
                "read" to R.string.notice_read,
                "mute" to R.string.notice_mute
            ).forEach { (action, title) ->
                builder.addAction(
                    Notification.Action.Builder(
                        null,
                        context.getString(title),
                        PendingIntent.getActivity(
                            context,
                            0,
                            buildActionIntent(context, call.key, action),
                            PendingIntent.FLAG_UPDATE_CURRENT or
                                PendingIntent.FLAG_IMMUTABLE
                        )
                    ).build()
                )
            }
        }
        // The claim is saved before posting; if build or notify throws, the catch below removes
        // just this key, saves again and rethrows.
        applyStateChange(context, previous, next)
        try {
            val notification = builder.build()
            if (notice.isCall()) {
                // Insistent makes the alert sound repeat until the notification is cancelled or
                // opened.
                notification.flags = notification.flags or Notification.FLAG_INSISTENT
            }
            // Tag notice.id() with id 1 is the pair used again by cancel and by the lookup in
            // updateCallNotice.
            manager.notify(notice.id(), 1, notification)
            if (notice.isCall()) {
                // After posting a call, a TaskRunner with the claimed entry and context is posted
                // to the main thread.
                Handler(Looper.getMainLooper()).post(TaskRunner(13, call, context))
            }
            // Older versions lack setTimeoutAfter, so a TaskRunner with the manager and notice is
            // scheduled after the same interval.
            if (notice.isCall() && Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                Handler(Looper.getMainLooper())
                    .postDelayed(TaskRunner(12, manager, notice), notice.until - now)
            }
        } catch (error: RuntimeException) {
            // Other notices in next are kept; only the one that failed to post is dropped.
            val without =
                next.notices.filterNot { it.key == call.key }
            saveState(context, NoticeState.withNotices(next, without))
            throw error
        }
    }

    /** Finds a live call notice by key, optionally reserving it so that it is handed out only once. */
    @Synchronized
    fun claimNotice(
        context: Context,
        key: String,
        reserve: Boolean,
    ): ClaimedNotice? {
        val saved = loadState(context)
        // Null when notifications cannot be posted or the call channels are switched off.
        if (!canPostNotifications(context) || !isChannelEnabled(context, true, saved.options)) return null
        val notice =
            saved.notices.firstOrNull { it.key == key && it.call.isCall() }
                ?: return null
        // findNotice must still accept the notice at the current time for the stored account, call
        // id and key.
        if (saved.findNotice(
                System.currentTimeMillis(),
                saved.options.account,
                notice.call.callId,
                key
            ) == null
        ) return null
        // Reservation is the last check; a second reserving call for the same key returns null
        // until applyStateChange withdraws that key.
        if (reserve && !shownKeys.add(notice.key)) return null
        // Style info is withheld while the lock screen may not show personal details.
        return ClaimedNotice(
            notice = notice,
            styleInfo =
                if (canShowOnLockScreen(context, saved.options)) callStyles[notice.key] else null
        )
    }

    /**
     * Announces every visible live call notice again, or strips its personal
     * details when the lock screen may not show them.
     */
    @Synchronized
    fun refreshNotices(context: Context, stayPeek: Boolean) {
        // Only visible call notices still active now are touched.
        val saved = loadState(context)
        saved.notices
            .filter {
                it.call.isCall() &&
                    it.state == "visible" &&
                    it.call.isActive(System.currentTimeMillis())
            }
            .forEach { notice ->
                if (stayPeek || canShowOnLockScreen(context, saved.options)) {
                    // When previews may show or stayPeek is set, the notice is announced again
                    // through a TaskRunner unless paused; otherwise it is rebuilt without personal
                    // details.
                    if (!paused) {
                        Handler(Looper.getMainLooper()).post(TaskRunner(13, notice, context))
                    }
                } else updateCallNotice(
                    context,
                    notice.call.payload() + ("noticeKey" to notice.key)
                )
            }
    }

    /** Opens the most specific settings screen available on the current API. */
    @Synchronized
    fun getSettingsIntent(context: Context, setting: String): Intent =
        when {
            // From Android 14 the full-screen setting opens the system page for this package's
            // full-screen intent permission.
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE &&
                setting == "fullScreenCalls" ->
                Intent(
                    Settings.ACTION_MANAGE_APP_USE_FULL_SCREEN_INTENT,
                    Uri.fromParts("package", context.packageName, null)
                )
            // On older versions the full-screen setting falls back to the calls channel page, one
            // recursive step deep.
            setting == "fullScreenCalls" ->
                getSettingsIntent(context, "calls")
            // Before channels existed, only the app details page is available.
            Build.VERSION.SDK_INT < Build.VERSION_CODES.O ->
                Intent(
                    Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                    Uri.fromParts("package", context.packageName, null)
                )
            setting in listOf("messages", "calls") -> {
                val incoming = setting == "calls"
                // Calls map to the fixed call channel and messages to the fixed message channel.
                val preferredChannel =
                    if (incoming) CHANNEL_CALLS else CHANNEL_NOTIFICATIONS
                val manager = context.getSystemService(NotificationManager::class.java)
                // A switched-off fixed channel is opened directly so the user can turn it on again.
                val targetChannel =
                    if (
                        manager?.getNotificationChannel(preferredChannel)?.importance ==
                        NotificationManager.IMPORTANCE_NONE
                    ) {
                        // A switched-off fixed channel is opened so it can be turned back on.
                        preferredChannel
                    } else {
                        // ensureChannelId creates the option channel if needed, so the settings
                        // page has a channel to show.
                        ensureChannelId(context, incoming, loadState(context).options)
                    }
                Intent(Settings.ACTION_CHANNEL_NOTIFICATION_SETTINGS)
                    .putExtra(Settings.EXTRA_APP_PACKAGE, context.packageName)
                    .putExtra(Settings.EXTRA_CHANNEL_ID, targetChannel)
            }
            else ->
                Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
                    .putExtra(
                        Settings.EXTRA_APP_PACKAGE,
                        context.packageName
                    )
        }

    /** Takes the next pending notice payload whose channel is still enabled. */
    @Synchronized
    fun nextCallPayload(context: Context, activeLifecycle: String): Map<String, Any?>? {
        // Each payload taken is saved through applyStateChange before its channel is checked, so a
        // payload on a switched-off channel is used up and the loop moves on.
        if (!canPostNotifications(context)) return null
        var saved = loadState(context)
        // Counts as unlocked only when a KeyguardManager exists and reports the device not locked.
        val deviceUnlocked = context.getSystemService(KeyguardManager::class.java)?.isDeviceLocked == false
        while (true) {
            val result =
                saved.nextCall(System.currentTimeMillis(), activeLifecycle, deviceUnlocked)
            // When nextCall yields null, no payload remains and null is returned.
            val (next, payload) = result ?: return null
            applyStateChange(context, saved, next)
            // A call.invite payload is checked against the call channels, any other type against
            // the message channels.
            if (isChannelEnabled(context, payload["type"] == "call.invite", next.options)) {
                return payload
            }
            saved = next
        }
    }

    /**
     * Rebuilds the active call notification with the caller's name, call kind
     * and picture as far as previews are allowed.
     */
    @Synchronized
    fun updateCallNotice(
        context: Context,
        payload: Map<String, Any?>,
    ): Boolean {
        // Returns true when the notification was reposted or already matched; false when nothing
        // was changed.
        if (!canPostNotifications(context)) return false
        // While paused, payloads carrying a name or call kind are refused; others still go
        // through.
        if (paused && (payload["name"] != null || payload["callKind"] != null)) return false
        val saved = loadState(context)
        val now = System.currentTimeMillis()
        // The notice is looked up by recipient, call id and notice key from the payload.
        val notice =
            saved.findNotice(
                now,
                payload["recipientId"] as? String,
                payload["callId"] as? String,
                payload["noticeKey"] as? String
            ) ?: return false
        if (!isChannelEnabled(context, true, saved.options)) return false

        val manager =
            context.getSystemService(NotificationManager::class.java) ?: return false
        // Only an already posted notification with this tag and id 1 is rebuilt; none is created
        // here.
        val current =
            manager.activeNotifications.firstOrNull {
                it.tag == notice.call.id() && it.id == 1
            } ?: return false

        val label = context.applicationInfo.loadLabel(context.packageManager)
        val title = context.getString(R.string.notice_call_incoming)
        // Lock-screen permission gates the name and picture, and the options' preview check gates
        // the call kind.
        val showPersonalDetails = canShowOnLockScreen(context, saved.options)
        val showPreview = saved.options.canShowPreview(showPersonalDetails)
        // voice and video map to their summary strings; any other kind, or no preview, keeps the
        // generic title.
        val summary = when (if (showPreview) payload["callKind"] else null) {
            "voice" -> R.string.notice_call_voice
            "video" -> R.string.notice_call_video
            else -> null
        }
        // The name is normalized, trimmed and cut to 100 characters; an empty result counts as no
        // name.
        val displayTitle =
            if (showPersonalDetails) {
                (payload["name"] as? String)
                    ?.let { raw ->
                        Pattern.compile("").matcher(raw).replaceAll(" ")
                            .trim()
                            .take(100)
                            .takeIf(String::isNotEmpty)
                    }
            } else null
        val thumbnailBytes = payload["thumbnail"] as? ByteArray
        // Only small PNG thumbnails are decoded.
        val largeIcon =
            if (displayTitle != null && thumbnailBytes != null &&
                thumbnailBytes.size in 1..65536
            ) {
                // First pass reads only the image header to get type and size without allocating
                // pixels.
                val metrics =
                    BitmapFactory.Options().apply {
                        inJustDecodeBounds = true
                    }
                BitmapFactory.decodeByteArray(
                    thumbnailBytes,
                    0,
                    thumbnailBytes.size,
                    metrics
                )
                // A PNG of at most 96 by 96 pixels is decoded; for example 128 by 96 is rejected,
                // and no picture is used without a name.
                if (
                    metrics.outMimeType == "image/png" &&
                    metrics.outWidth in 1..96 &&
                    metrics.outHeight in 1..96
                ) {
                    BitmapFactory.decodeByteArray(thumbnailBytes, 0, thumbnailBytes.size)
                } else {
                    null
                }
            } else {
                null
            }

        // recoverBuilder keeps the posted notification's settings, and only title, text and large
        // icon are replaced.
        val builder =
            Notification.Builder.recoverBuilder(
                context,
                current.notification
            ).setContentTitle(displayTitle ?: label)
                .setContentText(if (summary != null) context.getString(summary) else title)
                .setLargeIcon(largeIcon)

        // The kind is derived back from the chosen summary string, so it is null when the preview
        // is refused.
        val styleInfo =
            CallStyleInfo(
                name = displayTitle,
                kind = when (summary) {
                    R.string.notice_call_voice -> "voice"
                    R.string.notice_call_video -> "video"
                    else -> null
                },
                icon = largeIcon
            )

        val existing =
            callStyles[notice.key]
        // Same name, kind and icon as last time, with bitmaps compared by sameAs, returns true
        // without reposting.
        if (existing?.name == displayTitle && existing?.kind == styleInfo.kind &&
            (existing?.icon == null && largeIcon == null || largeIcon != null && existing?.icon?.sameAs(largeIcon) == true)
        ) return true
        // With neither name nor kind the entry is dropped, so claimNotice hands out no style info.
        if (displayTitle == null && styleInfo.kind == null) callStyles.remove(notice.key) else callStyles[notice.key] = styleInfo

        // Style and actions carried over by recoverBuilder are cleared so addCallActions does not
        // add them twice.
        builder.setStyle(null).setActions()
        // The posted notification's full-screen intent is passed on, so it is kept instead of
        // being recreated.
        addCallActions(
            context,
            builder,
            notice,
            styleInfo,
            canShowFullScreen(context),
            current.notification.fullScreenIntent
        )

        // The public copy uses the channel of the notification being replaced.
        val publicBuilder =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                PlatformUtils.createNotificationBuilder(
                    context,
                    current.notification.channelId
                )
            } else {
                Notification.Builder(context)
            }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The timeout is set again from the remaining time, until minus now.
            builder.setTimeoutAfter(notice.call.until - now)
        }
        // Local-only once caller details are shown, so the notification is not bridged to other
        // devices; the lock screen always gets the redacted public copy.
        builder.setLocalOnly(summary != null || displayTitle != null)
            .setVisibility(Notification.VISIBILITY_PRIVATE)
            .setPublicVersion(
                publicBuilder
                    .setSmallIcon(R.drawable.conecta_launcher_monochrome)
                    .setContentTitle(label)
                    .setContentText(title)
                    .build()
            )
        val notification = builder.build()
        // Insistent again, as recoverBuilder does not carry this flag into the built notification.
        notification.flags = notification.flags or Notification.FLAG_INSISTENT
        // Same tag and id, so the existing notification is replaced rather than duplicated.
        manager.notify(notice.call.id(), 1, notification)
        // The open IncomingCallActivity is notified after each repost, as in applyStateChange.
        IncomingCallActivity.currentInstance.get()?.let {
            it.handler.post(CallFinishRunnable(it, 1))
        }
        return true
    }

}
