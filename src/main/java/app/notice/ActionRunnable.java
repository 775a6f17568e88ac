package app.notice;

import app.camera.CameraNodeHolder;

public final class ActionRunnable implements Runnable {

    public final int kind;
    public final CameraNodeHolder target;


    public ActionRunnable(CameraNodeHolder cameraNodeHolder, int kind) {
        this.kind = kind;
        this.target = cameraNodeHolder;
    }

    @Override
    public final void run() {
        // Every kind, 0 or any other, releases the target.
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
