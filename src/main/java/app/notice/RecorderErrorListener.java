/*
 * Recorder error hook that interrupts the VoiceNoteRecorder with the reason recording_failed.
 */
package app.notice;

import android.media.MediaRecorder;

public final class RecorderErrorListener implements MediaRecorder.OnErrorListener {

    public final VoiceNoteRecorder owner;


    public RecorderErrorListener(VoiceNoteRecorder voiceNoteRecorder) {
        this.owner = voiceNoteRecorder;
    }

    @Override
    public final void onError(MediaRecorder mediaRecorder, int what, int extra) {
        VoiceNoteRecorder voiceNoteRecorder = this.owner;
        // Errors from a recorder that has already been replaced are ignored.
        if (mediaRecorder == voiceNoteRecorder.recorder) {
            voiceNoteRecorder.onInterrupted("recording_failed");
        }
    }
}
