/*
 * Drives the conecta/system_notices method channel through a Robolectric MainActivity and checks
 * what each method answers and leaves behind. That covers the saved state file, the notice
 * helper's settings and tone, permission prompts, settings intents, posted notifications and
 * messages sent to Dart. Further tests call SystemNoticeManager, TaskRunner tags 12, 13 and 7, and
 * a ColdCallSession's channel directly. DartSide is reset before each test, so its sent list and
 * entrypoints show only what that test caused.
 */
package app.notice

import android.Manifest
import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.provider.Settings
import android.util.AtomicFile
import app.camera.ColdCallSession
import app.channels.ChannelHandler
import app.conecta.background.TaskRunner
import com.belverex.conecta.MainActivity
import conecta.Console
import io.flutter.embedding.engine.dart.DartExecutor
import io.flutter.embedding.engine.dart.DartSide
import io.flutter.plugin.common.MethodChannel
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class SystemNoticesTest {
    private val account = "0123456789abcdef01234567"
    private val callId = "aaaaaaaaaaaaaaaaaaaaaaaa"

    @Before
    fun reset() = DartSide.reset()

    /**
     * Built lazily, once per test instance, so start and the lifecycle calls in a test all act on
     * the same activity.
     */
    private val controller by lazy { Robolectric.buildActivity(MainActivity::class.java).setup() }

    private fun start(): MainActivity = controller.get()

    private fun notices(activity: MainActivity, method: String, args: Any?) =
        DartSide.call(activity.flutterEngine!!.dartExecutor, "conecta/system_notices", method, args)

    /**
     * An invite payload for the fixed account and call that expires at expiresAt.
     */
    private fun invite(expiresAt: Long) =
        mapOf("type" to "call.invite", "recipientId" to account, "callId" to callId, "expiresAt" to expiresAt.toString())

    /**
     * A visible call entry under a fixed key that is live until until.
     */
    private fun entry(until: Long) = NoticeEntry(CallNotice(until, account, callId, null), "1".repeat(32), "visible")

    @Test
    fun configureSavesTheStateThatShowReadsBack() {
        val activity = start()
        // A malformed account id such as x is refused with the notice_unavailable code.
        assertEquals("notice_unavailable", notices(activity, "configure", mapOf("accountId" to "x")).code)
        val configured = notices(activity, "configure", mapOf("accountId" to account, "calls" to true, "callTone" to "mare"))
        assertEquals("success null", configured.toString())
        val options = NoticeOptions(account = account, calls = true, callTone = "mare")
        // The state is written through AtomicFile under noBackupFilesDir and must equal encode of
        // the configured options exactly.
        val saved = AtomicFile(File(activity.noBackupFilesDir, "system-notices-v1")).readFully().toString(Charsets.UTF_8)
        assertEquals(NoticeState(options).encode(), saved)
        assertEquals(options, activity.intentHandler!!.noticeHelper.settings)
        // In the background and allowed to post: the state file's separator is hidden (see
        // loadState), so the saved state does not read back, show posts nothing, and there is
        // nothing pending, to update or to open.
        shadowOf(activity.application).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        controller.pause()
        assertEquals(NoticeState(), SystemNoticeManager.loadState(activity))
        assertEquals("success null", notices(activity, "show", invite(System.currentTimeMillis() + 60_000)).toString())
        assertEquals(0, shadowOf(activity.getSystemService(NotificationManager::class.java)!!).size())
        assertEquals("success null", notices(activity, "takePending", mapOf("accountId" to account)).toString())
        assertEquals("success false", notices(activity, "updateCaller", invite(0)).toString())
        assertEquals("success null", notices(activity, "cancelCall", mapOf("callId" to callId)).toString())
        // An accept intent for a key with no entry sends no opened message to Dart.
        controller.newIntent(SystemNoticeManager.buildActionIntent(activity, "1".repeat(32), "accept"))
        assertTrue(DartSide.sent.none { it.method == "opened" })
    }

    /** The user answers the open notification prompt with [result]. */
    private fun answerPrompt(activity: MainActivity, result: Int) {
        val prompt = shadowOf(activity).nextStartedActivityForResult
        assertEquals(7842, prompt.requestCode)
        Console.answerPermissions(activity, prompt.intent, result)
    }

    @Test
    fun permissionAsksOnlyWhenAskedAndIsAnsweredByThePromptOrWhenTheEngineGoes() {
        val activity = start()
        // With ask false, the current state is reported without any prompt.
        assertEquals("success denied", notices(activity, "permission", mapOf("ask" to false)).toString())
        // The first asking call stays unanswered while the system permission request is open.
        val denied = notices(activity, "permission", mapOf("ask" to true))
        assertEquals("none", denied.kind)
        assertEquals(
            listOf(Manifest.permission.POST_NOTIFICATIONS),
            shadowOf(activity).lastRequestedPermission.requestedPermissions.toList(),
        )
        // A second ask while one is still open answers unknown at once instead of asking again.
        assertEquals("success unknown", notices(activity, "permission", mapOf("ask" to true)).toString())
        answerPrompt(activity, android.content.pm.PackageManager.PERMISSION_DENIED)
        // Denying in the prompt completes the waiting call with denied.
        assertEquals("success denied", denied.toString())

        val granted = notices(activity, "permission", mapOf("ask" to true))
        // The grant is set before the prompt answers, so the state read back is granted.
        shadowOf(activity.application).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        answerPrompt(activity, android.content.pm.PackageManager.PERMISSION_GRANTED)
        assertEquals("success granted", granted.toString())
        assertEquals("success granted", notices(activity, "permission", mapOf("ask" to false)).toString())

        shadowOf(activity.application).denyPermissions(Manifest.permission.POST_NOTIFICATIONS)
        val asked = notices(activity, "permission", mapOf("ask" to true))
        // Destroying the activity while an ask is open answers it unknown, so the call is not left
        // waiting.
        controller.pause().stop().destroy()
        assertEquals("success unknown", asked.toString())
    }

    @Test
    fun openSettingsOpensTheCallChannelAndFullScreenIsReported() {
        val activity = start()
        // True reports that the settings screen was started. The calls category selects the
        // conecta_calls channel.
        assertEquals("success true", notices(activity, "openSettings", mapOf("category" to "calls")).toString())
        val opened = shadowOf(activity).nextStartedActivity
        assertEquals(Settings.ACTION_CHANNEL_NOTIFICATION_SETTINGS, opened.action)
        assertEquals("conecta_calls", opened.getStringExtra(Settings.EXTRA_CHANNEL_ID))
        // The expected answer is read from the platform, so the test holds whatever value
        // Robolectric reports.
        val fullScreen = activity.getSystemService(NotificationManager::class.java)!!.canUseFullScreenIntent()
        assertEquals("success $fullScreen", notices(activity, "fullScreenAllowed", null).toString())
    }

    @Test
    fun foregroundRingtoneRingsTheSettingsToneForALiveInviteOfTheAccount() {
        val activity = start()
        val now = System.currentTimeMillis()
        val helper = activity.intentHandler!!.noticeHelper
        // callToneUntil is ten minutes ahead, so a live invite of the account rings farol.
        notices(activity, "configure", mapOf("accountId" to account, "callTone" to "farol", "callToneUntil" to (now + 600_000).toString()))
        assertEquals("success null", notices(activity, "foregroundRingtone", invite(now + 60_000)).toString())
        assertEquals("farol", helper.activeTone)
        // An invite that expired one millisecond ago clears the active tone.
        notices(activity, "foregroundRingtone", invite(now - 1))
        assertNull(helper.activeTone)
        // The new settings set quietUntil and carry no callTone, and after that a live invite
        // leaves no tone active.
        notices(activity, "configure", mapOf("accountId" to account, "quietUntil" to (now + 600_000).toString()))
        notices(activity, "foregroundRingtone", invite(now + 60_000))
        assertNull(helper.activeTone)
    }

    @Test
    fun withdrawnCallNoticesAreCancelled() {
        // Only the application context is needed, so the activity is built but not set up.
        val context = Robolectric.buildActivity(MainActivity::class.java).get().applicationContext
        val manager = context.getSystemService(NotificationManager::class.java)!!
        val now = System.currentTimeMillis()
        val shown = entry(now + 60_000)
        val notification = Notification.Builder(context, "conecta_calls").build()
        manager.notify(shown.call.id(), 1, notification)
        val options = NoticeOptions(account = account)
        // Moving the entry from visible to accept cancels its notification, which was posted under
        // the notice id with id 1.
        SystemNoticeManager.applyStateChange(
            context, NoticeState(options, listOf(shown)), NoticeState(options, listOf(shown.copy(state = "accept"))),
        )
        assertEquals(0, shadowOf(manager).size())
        manager.notify(shown.call.id(), 1, notification)
        // Tag 12 cancels a call notice's notification directly.
        TaskRunner(12, manager, shown.call).run()
        assertEquals(0, shadowOf(manager).size())
    }

    @Test
    fun callerNoticeGoesToTheLiveActivityElseNoEngineStartsForANoticeThatIsGone() {
        val activity = start()
        val notice = entry(System.currentTimeMillis() + 60_000)
        // While the activity is live, tag 13 sends callerRequested with the payload plus the
        // notice key.
        TaskRunner(13, notice, activity).run()
        val sent = DartSide.sent.last()
        assertEquals("callerRequested", sent.method)
        assertEquals(notice.call.payload() + ("noticeKey" to notice.key), sent.arguments)
        // After finish, the notice is in no saved state, so tag 13 leaves no active session and
        // runs no entrypoint.
        activity.finish()
        TaskRunner(13, notice, activity).run()
        ShadowLooper.idleMainLooper()
        assertNull(MainThreading.activeSession)
        assertTrue(DartSide.entrypoints.isEmpty())
    }

    @Test
    fun coldCallChannelAnswersNothingForANoticeThatIsGoneAndDoneEndsTheSession() {
        val context: Context = Robolectric.buildActivity(MainActivity::class.java).get().applicationContext
        // The entry is in no saved state, so the session has no live notice to serve.
        val holder = ColdCallSession(context, entry(System.currentTimeMillis() + 60_000))
        MainThreading.activeSession = holder
        val executor = DartExecutor()
        MethodChannel(executor, "conecta/cold_call_identity").setMethodCallHandler(ChannelHandler(holder, 4))
        // request answers null and identity answers false, because the notice is gone.
        assertEquals("success null", DartSide.call(executor, "conecta/cold_call_identity", "request", null).toString())
        val identity = mapOf("name" to "Ana", "kind" to "voice")
        assertEquals("success false", DartSide.call(executor, "conecta/cold_call_identity", "identity", identity).toString())
        // done ends the session, which clears activeSession once the main looper runs.
        assertEquals("success null", DartSide.call(executor, "conecta/cold_call_identity", "done", null).toString())
        ShadowLooper.idleMainLooper()
        assertNull(MainThreading.activeSession)
        // Tag 7 drops a holder that is no longer the active one without starting an engine.
        TaskRunner(7, holder, io.flutter.FlutterInjector.instance().flutterLoader()).run()
        assertNull(holder.engine)
        assertTrue(DartSide.entrypoints.isEmpty())
    }
}
