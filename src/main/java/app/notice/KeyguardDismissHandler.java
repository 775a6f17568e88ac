/*
 * Keyguard dismiss callback that runs a deferred CallAction once the device has been unlocked.
 */
package app.notice;

import android.app.KeyguardManager.KeyguardDismissCallback;

import com.belverex.conecta.IncomingCallActivity;

public final class KeyguardDismissHandler extends KeyguardDismissCallback {

    public final IncomingCallActivity activity;
    public final CallAction callAction;


    public KeyguardDismissHandler(IncomingCallActivity incomingCallActivity, CallAction callAction) {
        this.activity = incomingCallActivity;
        this.callAction = callAction;
    }

    @Override
    public final void onDismissSucceeded() {
        // The activity may have finished while the keyguard was shown; the action is then dropped.
        // A failed or cancelled dismissal runs nothing.
        if (!this.activity.isFinishing() && !this.activity.isDestroyed()) {
            this.callAction.invoke();
        }
    }
}
