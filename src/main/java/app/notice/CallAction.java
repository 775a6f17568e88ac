/*
 * Function0 that runs one of two deferred jobs chosen by kind, casting its three untyped fields
 * per branch. Kind 0 finishes an incoming-call action: it checks the notice claim again, passes
 * the action to SystemNoticeManager and closes the activity's task. Any other kind resolves a
 * camera operating mode from a CameraSession's lazily held values and returns the ModeResolver's
 * result.
 */
package app.notice;

import android.util.Log;

import app.camera2.CameraListener;
import app.camera2.CameraSession;
import app.config.CustomMode;
import app.config.FeatureFlag;
import app.dispatch.ModeResolver;
import app.dispatch.ResolvedMode;
import app.logging.Logger;

import com.belverex.conecta.IncomingCallActivity;

import java.util.Map;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

@SuppressWarnings("all")
public final class CallAction implements Function0<Object> {

    public final int kind;
    public final Object first;
    public final Object second;
    public final Object third;


    public CallAction(Object first, Object second, Object third, int kind) {
        this.kind = kind;
        this.first = first;
        this.second = second;
        this.third = third;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                Unit unit = Unit.INSTANCE;
                IncomingCallActivity incomingCallActivity = (IncomingCallActivity) this.first;
                ClaimedNotice callSession = (ClaimedNotice) this.second;
                String action = (String) this.third;
                // The claim is checked again because this can run later, from
                // KeyguardDismissHandler. If the claim is gone the action is skipped, but the task
                // still finishes.
                ClaimedNotice current = SystemNoticeManager.INSTANCE.claimNotice(incomingCallActivity, incomingCallActivity.callId, false);
                if (current != null) {
                    try {
                        // Failures while handling the action are swallowed, so finishAndRemoveTask
                        // below still runs.
                        SystemNoticeManager.INSTANCE.handleNoticeAction(incomingCallActivity, callSession.getNotice(), action);
                    } catch (Throwable th) {
                    }
                }
                incomingCallActivity.finishAndRemoveTask();
                return unit;
            default:
                // In this branch first, second and third must be a CameraSession, a ModeResolver
                // and a CameraListener, or these casts throw ClassCastException.
                CameraSession instance = (CameraSession) this.first;
                ModeResolver modeResolver = (ModeResolver) this.second;
                CameraListener listener = (CameraListener) this.third;
                ResolvedMode resolved = null;
                CustomMode customMode;

                // The custom mode is read only when the feature flag is on. When the flag is off,
                // resolution uses mode 0 with a null custom mode.
                if (((FeatureFlag) instance.featureLazy.getValue()).isEnabled())
                {
                    customMode = (CustomMode) instance.modeLazy.getValue();
                }
                else{

                    customMode = null;
                }

                int mode;
                if(customMode == null){

                    mode = 0;
                }
                else{
                    // Modes 0 and 1 pass through as they are, and other values reach the resolver
                    // unchanged together with their custom mode.
                    mode = customMode.mode;

                    if (mode == 1) {
                        mode = 1;
                    }
                    else if (mode != 0)
                    {
                        if (mode == 0 || mode == 1)
                        {
                            Log.e("CXCP", "Custom operating mode " + mode + " conflicts with standard modes");

                            Logger.logReturn("kotlin.Unit");
                            return resolved;
                        }
                    }
                    else {
                        mode = 0;
                    }

                }

                // The resolver gets the mode, the custom mode (null when the flag is off), the
                // listener and both session maps.
                resolved = modeResolver.resolve(mode,
                        customMode,
                        false,
                        listener,
                        null,
                        (Map) instance.primaryMap.getValue(),
                        (Map) instance.secondaryMap.getValue());
                return resolved;
        }
    }
}
