/*
 * Runnable that refreshes an IncomingCallActivity's notice. Kind 0 refreshes unconditionally; any
 * other kind refreshes only while the activity is neither destroyed nor finishing.
 */
package app.notice;

import com.belverex.conecta.IncomingCallActivity;

public final class CallFinishRunnable implements Runnable {

    public final int action;
    public final IncomingCallActivity activity;


    public CallFinishRunnable(IncomingCallActivity incomingCallActivity, int action) {
        this.action = action;
        this.activity = incomingCallActivity;
    }

    @Override
    public final void run() {
        IncomingCallActivity incomingCallActivity = this.activity;
        switch (this.action) {
            case 0:
                incomingCallActivity.refreshNotice();
                return;
            default:
                // The guard skips the refresh when the runnable runs after the activity has
                // started tearing down.
                if (!incomingCallActivity.isDestroyed() && !incomingCallActivity.isFinishing()) {
                    incomingCallActivity.refreshNotice();
                    return;
                }
                return;
        }
    }
}
