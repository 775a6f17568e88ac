/*
 * Runnable that disposes the ColdCallSession it was built with. Both branches of the kind switch
 * call dispose(), so every kind value gives the same effect.
 */
package app.notice;

import app.camera.ColdCallSession;

public final class ActionRunnable implements Runnable {

    public final int kind;
    public final ColdCallSession target;


    public ActionRunnable(ColdCallSession session, int kind) {
        this.kind = kind;
        this.target = session;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                this.target.dispose();
                return;
            default:
                this.target.dispose();
                return;
        }
    }
}
