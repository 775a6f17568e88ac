/*
 * Bridges the Flutter method channel conecta/system_notices to SystemNoticeManager for one
 * MainActivity. The constructor registers a receiver for screen-off and user-present, installs the
 * call handler and publishes itself in a weak static slot; dispose undoes all of this and answers
 * any pending permission request. Incoming intents are forwarded, and opened is sent to Dart when
 * one is handled. requestPermission keeps at most one Result waiting across the system permission
 * dialog.
 */
package app.notice;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;

import io.flutter.plugin.common.MethodChannel;
import app.channels.ChannelHandler;
import app.core.FailureBox;
import io.flutter.plugin.common.BinaryMessenger;
import app.helpers.NoticeHelper;
import app.receivers.NetworkCallbackHolder;

import com.belverex.conecta.MainActivity;

import java.lang.ref.WeakReference;
import java.util.Map;

public final class SystemNoticeChannel {

    public final Activity activity;
    public final MethodChannel channel;
    public final NoticeHelper noticeHelper;
    public final NetworkCallbackHolder screenReceiver;
    public MethodChannel.Result pendingResult;


    /**
     * The reference is weak, so this static does not by itself keep a channel or its activity
     * alive.
     */
    public static WeakReference<SystemNoticeChannel> instance = new WeakReference<>(null);

    public SystemNoticeChannel(MainActivity mainActivity, BinaryMessenger binaryMessenger) {
        this.activity = mainActivity;
        this.channel = new MethodChannel(binaryMessenger, "conecta/system_notices");
        this.noticeHelper = new NoticeHelper(mainActivity.getApplicationContext(), 6);
        this.screenReceiver = new NetworkCallbackHolder(this, 1);
        instance = new WeakReference<>(this);
        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_SCREEN_OFF);
        intentFilter.addAction(Intent.ACTION_USER_PRESENT);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            PlatformUtils.registerReceiver(mainActivity, this.screenReceiver, intentFilter);
        } else {
            // Before API 33 the receiver is registered without an export flag.
            mainActivity.registerReceiver(this.screenReceiver, intentFilter);
        }
        this.channel.setMethodCallHandler(new ChannelHandler(this, 8));
    }

    /**
     * Throws ClassCastException if the stored value is not a Boolean, and NullPointerException if
     * the key maps to null.
     */
    public static final boolean getBoolean(String key, Map map, boolean defaultValue) {
        if (map.containsKey(key)) {
            return (Boolean) map.get(key);
        }
        return defaultValue;
    }

    public final void dispose() {
        this.noticeHelper.dispose();
        // The slot is cleared only while it still points at this channel, so a newer instance
        // stays published.
        if (instance.get() == this) {
            instance.clear();
        }
        this.activity.unregisterReceiver(this.screenReceiver);
        this.channel.setMethodCallHandler(null);
        MethodChannel.Result methodResult = this.pendingResult;
        // A Result still waiting on the permission dialog gets unknown, so the Dart call does not
        // hang.
        if (methodResult != null) {
            methodResult.success("unknown");
        }
        this.pendingResult = null;
    }

    public final void handleIntent(Intent intent) {
        Object opened;
        try {
            opened = SystemNoticeManager.INSTANCE.handleNoticeIntent(this.activity, intent);
        } catch (Throwable th) {
            opened = new FailureBox(th);
        }
        // A failed lookup counts as "not opened".
        if ((Boolean) (opened instanceof FailureBox ? Boolean.FALSE : opened)) {
            this.channel.invokeMethod("opened", null, null);
        }
    }

    public final void requestPermission(MethodChannel.Result methodResult, boolean ask) {
        // Posting is already allowed, so the answer is granted without asking.
        if (SystemNoticeManager.canPostNotifications(this.activity)) {
            methodResult.success("granted");
            return;
        }
        // The answer is denied when asking is off, when the API level has no runtime notification
        // permission, or when the permission is held but posting is still not allowed.
        if (!ask || Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU || this.activity.checkSelfPermission(Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED) {
            methodResult.success("denied");
            return;
        }
        boolean canAsk = false;
        // The dialog is shown only when no request is pending, the activity is not finishing and
        // SystemNoticeManager.paused is set; otherwise the answer is unknown.
        if (this.pendingResult == null && !this.activity.isFinishing() && SystemNoticeManager.paused) {
            canAsk = true;
        }
        if (!canAsk) {
            methodResult.success("unknown");
            return;
        }
        // The Result is stored before asking, so the outcome for request code 7842 can answer it
        // later.
        this.pendingResult = methodResult;
        try {
            this.activity.requestPermissions(new String[]{Manifest.permission.POST_NOTIFICATIONS}, 7842);
        } catch (RuntimeException e) {
            // If the request throws, the stored Result is dropped and answered with unknown, so it
            // is not left pending.
            this.pendingResult = null;
            methodResult.success("unknown");
        }
    }
}
