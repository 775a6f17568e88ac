/*
 * Click handler for an incoming-call button. It claims the call's notice, then runs the stored
 * action through a CallAction. When the action is accept on a locked device, it first asks the
 * system to dismiss the keyguard.
 */
package app.notice;

import android.app.KeyguardManager;
import android.os.Build;
import android.view.View;

import com.belverex.conecta.IncomingCallActivity;

public final class AnswerClickListener implements View.OnClickListener {

    public final IncomingCallActivity activity;
    public final String action;

    public AnswerClickListener(IncomingCallActivity callActivity, String action) {
        this.activity = callActivity;
        this.action = action;
    }

    @Override
    public final void onClick(View view) {
        IncomingCallActivity incomingCallActivity = this.activity;
        // A null claim means no action is taken here; the activity only refreshes its notice.
        ClaimedNotice callSession = SystemNoticeManager.INSTANCE.claimNotice(incomingCallActivity, incomingCallActivity.callId, false);
        if (callSession == null) {
            incomingCallActivity.refreshNotice();
            return;
        }
        String action = this.action;
        // Kind 0 makes CallAction claim the notice again, hand the action to SystemNoticeManager,
        // then finish the task.
        CallAction callAction = new CallAction(incomingCallActivity, callSession, action, 0);
        KeyguardManager keyguardManager = incomingCallActivity.getSystemService(KeyguardManager.class);
        // Accepting on a locked device first asks the system to dismiss the keyguard.
        if (action.equals("accept") && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && keyguardManager != null && keyguardManager.isDeviceLocked()) {
            // From here the action runs only from the dismiss callback, after a successful unlock.
            keyguardManager.requestDismissKeyguard(incomingCallActivity, new KeyguardDismissHandler(incomingCallActivity, callAction));
            return;
        }
        callAction.invoke();
    }
}
