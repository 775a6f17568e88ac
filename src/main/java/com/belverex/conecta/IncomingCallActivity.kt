/*
 * Shows a full-screen incoming-call screen that can appear over the lock screen for a notice
 * claimed through SystemNoticeManager, and closes its task when there is no claim or the call is
 * declined. Each intent goes through handleIntent, which either finishes or records callId and the
 * intent. onCreate then builds the whole layout in code and calls refreshNotice, which claims the
 * notice again, fills the name, kind and picture views, and posts refreshTask for the call's until
 * time. The live instance is published through the weak currentInstance, and onDestroy clears it
 * only while it still points here.
 */
package com.belverex.conecta

import android.app.Activity
import android.app.KeyguardManager
import android.content.Intent
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.PowerManager
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView

import com.carraradev.conecta.demo.R

import java.lang.ref.WeakReference
import kotlin.math.roundToInt

import app.notice.AnswerClickListener
import app.notice.CallFinishRunnable
import app.notice.InsetsListener
import app.notice.RoundOutlineProvider
import app.notice.SystemNoticeManager

class IncomingCallActivity : Activity() {
    /**
     * These views are assigned only in onCreate, after handleIntent has left the activity running,
     * so onResume checks nameView before refreshing.
     */
    lateinit var pictureView: ImageView
    lateinit var nameView: TextView
    lateinit var kindView: TextView
    @JvmField
    var callId: String? = null
    @JvmField
    val handler = Handler(Looper.getMainLooper())
    @JvmField
    val refreshTask = CallFinishRunnable(this, 0)

    /**
     * Converts dp to pixels, rounded to the nearest whole pixel. For example, 24 dp at density 2.5
     * gives 60.
     */
    fun toPx(value: Int) = (value * resources.displayMetrics.density).roundToInt()

    /**
     * The id is the last path segment of the intent's data URI, and is empty when either is
     * missing. A decline intent passes any claimed notice to handleNoticeAction with "decline" and
     * finishes whether or not a claim was found.
     */
    fun handleIntent(intent: Intent, freshOpen: Boolean) {
        val id = intent.data?.lastPathSegment.orEmpty()
        if (intent.action == "conecta.incoming.DECLINE") {
            SystemNoticeManager.claimNotice(this, id, false)?.let {
                SystemNoticeManager.handleNoticeAction(this, it.notice, "decline")
            }
            finishAndRemoveTask()
        } else {
            val fullScreen = intent.action == "conecta.incoming.SHOW"
            // A missing PowerManager counts as not interactive.
            val interactive = getSystemService(PowerManager::class.java)?.isInteractive == true
            // A fresh SHOW intent while the screen is on and the keyguard is known to be unlocked
            // finishes at once; a missing KeyguardManager gives null, not false, so the screen is
            // kept.
            if (fullScreen && freshOpen && interactive &&
                getSystemService(KeyguardManager::class.java)?.isKeyguardLocked == false
            ) {
                finishAndRemoveTask()
            } else {
                // Only the first open from a SHOW intent passes true to claimNotice; recreation
                // and other actions pass false.
                val shouldPlay = fullScreen && freshOpen
                // When the claim fails, the activity finishes; on success the intent is stored so
                // onNewIntent can compare later intents against it.
                SystemNoticeManager.claimNotice(this, id, shouldPlay)?.let {
                    callId = id
                    setIntent(intent)
                }
                    ?: finishAndRemoveTask()
            }
        }
    }

    fun refreshNotice() {
        // Dropping the pending task first means repeated calls leave only the newest one
        // scheduled.
        handler.removeCallbacks(refreshTask)
        if (isFinishing || isDestroyed) {
            return
        }
        val claim = SystemNoticeManager.claimNotice(this, callId.orEmpty(), false)
        // A notice that can no longer be claimed closes the screen.
        if (claim == null) {
            finishAndRemoveTask()
            return
        }
        val caller = claim.styleInfo
        // Falls back to the app label when there is no style info or it has no name.
        nameView.text = caller?.name ?: applicationInfo.loadLabel(packageManager)
        // Only "voice" and "video" get their own label; any other kind, or none, uses the generic
        // call label.
        kindView.text =
            getText(
                when (caller?.kind) {
                    "voice" -> R.string.notice_call_voice
                    "video" -> R.string.notice_call_video
                    else -> R.string.notice_call_label
                },
            )
        caller?.icon?.let {
            pictureView.setImageBitmap(it)
        }
            ?: run { pictureView.setImageResource(applicationInfo.icon) }
        // Time left until the call's until value, at least 1 ms: until 10,000 ms ahead posts in
        // 10,000 ms, while until already 2,000 ms past gives -2,000 and posts in 1 ms.
        val delay = (claim.notice.call.until - System.currentTimeMillis()).coerceAtLeast(1L)
        handler.postDelayed(refreshTask, delay)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A null saved state marks a fresh open; a recreated activity passes false, so it neither
        // gets true for playing nor takes the early-unlocked finish.
        handleIntent(intent, savedInstanceState == null)
        // If handleIntent finished the activity, no views are built and refreshNotice is not
        // called.
        if (isFinishing) {
            return
        }
        // API 27 and up use the activity methods to show over the lock screen and wake the
        // display; older versions use the equivalent window flags.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            setShowWhenLocked(true)
            setTurnScreenOn(true)
        } else {
            @Suppress("DEPRECATION")
            window.addFlags(
                WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED or
                        WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON,
            )
        }
        // Keeps the window contents out of screenshots and non-secure displays.
        window.addFlags(WindowManager.LayoutParams.FLAG_SECURE)
        val backgroundColor = Color.rgb(12, 23, 21)
        window.statusBarColor = backgroundColor
        window.navigationBarColor = backgroundColor
        val content =
            ScrollView(this).apply {
                // Lets the container fill the screen height so its centered content stays centered
                // when it is shorter than the screen.
                isFillViewport = true
                setBackgroundColor(backgroundColor)
            }
        val container =
            LinearLayout(this).apply {
                orientation = LinearLayout.VERTICAL
                gravity = Gravity.CENTER
                setPadding(toPx(24), toPx(32), toPx(24), toPx(32))
            }
        // The insets listener is installed only on API 30 and up.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            content.setOnApplyWindowInsetsListener(InsetsListener())
        }
        pictureView =
            ImageView(this).apply {
                scaleType = ImageView.ScaleType.CENTER_CROP
                importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_NO
                // The outline provider together with clipToOutline clips the picture to its
                // outline shape.
                outlineProvider = RoundOutlineProvider()
                clipToOutline = true
            }
        container.addView(pictureView, LinearLayout.LayoutParams(toPx(104), toPx(104)))
        nameView =
            TextView(this).apply {
                gravity = Gravity.CENTER
                setTextColor(Color.WHITE)
                textSize = 27f
                setTypeface(typeface, Typeface.BOLD)
                setPadding(0, toPx(20), 0, toPx(4))
            }
        kindView =
            TextView(this).apply {
                gravity = Gravity.CENTER
                setTextColor(0xFFCCCCCC.toInt())
                textSize = 18f
            }
        container.addView(nameView)
        container.addView(kindView)
        val actions =
            LinearLayout(this).apply {
                gravity = Gravity.CENTER
                setPadding(0, toPx(36), 0, 0)
            }
        // Decline is added before accept, so it sits on the left.
        addActionButton(this, actions, R.string.notice_decline, Color.rgb(161, 42, 54), "decline")
        addActionButton(this, actions, R.string.notice_accept, Color.rgb(11, 110, 72), "accept")
        container.addView(
            actions,
            LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT),
        )
        content.addView(container)
        setContentView(content)
        // Published only after the content view is set, so any reader of currentInstance sees
        // built views.
        currentInstance = WeakReference(this)
        refreshNotice()
    }

    companion object {
        @JvmField
        var currentInstance: WeakReference<IncomingCallActivity?> = WeakReference(null)

        /**
         * Each button gets zero width and weight 1, so the buttons share the row equally, with 4
         * dp margins on each side and 24 dp corner radius. Clicks go to AnswerClickListener with
         * the given action string.
         */
        @JvmStatic
        fun addActionButton(
            activity: IncomingCallActivity,
            layout: LinearLayout,
            textRes: Int,
            color: Int,
            action: String,
        ) {
            val button =
                Button(activity).apply {
                    text = activity.getText(textRes)
                    isAllCaps = false
                    setTextColor(Color.WHITE)
                    background =
                        GradientDrawable().apply {
                            setColor(color)
                            cornerRadius = activity.toPx(24).toFloat()
                        }
                    setPadding(activity.toPx(12), activity.toPx(8), activity.toPx(12), activity.toPx(8))
                    minHeight = activity.toPx(52)
                    setOnClickListener(AnswerClickListener(activity, action))
                }
            layout.addView(
                button,
                LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f).apply {
                    setMargins(activity.toPx(4), 0, activity.toPx(4), 0)
                },
            )
        }
    }

    override fun onDestroy() {
        // A newer instance may already have replaced the reference; only this instance's own entry
        // is cleared.
        if (currentInstance.get() === this) {
            currentInstance.clear()
        }
        handler.removeCallbacks(refreshTask)
        super.onDestroy()
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // An intent with the same action and data as the stored one only refreshes; a different
        // one is handled as a fresh open.
        if (intent.action != getIntent().action || intent.data != getIntent().data) {
            handleIntent(intent, true)
        }
        // handleIntent may have finished the activity, in which case nothing is refreshed.
        if (!isFinishing) {
            refreshNotice()
        }
    }

    override fun onResume() {
        super.onResume()
        // Skips the refresh when onCreate returned early and the views were never assigned.
        if (::nameView.isInitialized && !isFinishing) {
            refreshNotice()
        }
    }

    /**
     * Leaving through Home or similar closes the call screen and removes its task.
     */
    override fun onUserLeaveHint() {
        super.onUserLeaveHint()
        finishAndRemoveTask()
    }
}
