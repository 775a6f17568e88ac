/*
 * Holds a process-wide main-looper Handler and a static slot for the current ColdCallSession.
 */
package app.notice;

import android.os.Handler;
import android.os.Looper;

import app.camera.ColdCallSession;

public abstract class MainThreading {
    public static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());
    public static ColdCallSession activeSession;
}
