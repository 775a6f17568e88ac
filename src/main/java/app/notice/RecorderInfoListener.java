/*
 * Recorder info hook that tells VoiceNoteRecorder when the current recorder reaches its maximum
 * duration or file size. All other info codes are ignored.
 */
package app.notice;

import android.media.MediaRecorder;

public final class RecorderInfoListener implements MediaRecorder.OnInfoListener {

    public final VoiceNoteRecorder owner;


    public RecorderInfoListener(VoiceNoteRecorder voiceNoteRecorder) {
        this.owner = voiceNoteRecorder;
    }

    @Override
    public final void onInfo(MediaRecorder mediaRecorder, int what, int extra) {
        VoiceNoteRecorder voiceNoteRecorder = this.owner;
        // Comparing against the recorder's current instance drops events from a stale
        // MediaRecorder.
        if (mediaRecorder == voiceNoteRecorder.recorder) {
            // 800 and 801: maximum duration or file size reached.
            if (what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED || what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_FILESIZE_REACHED) {
                voiceNoteRecorder.onRecordingLimitReached();
            }
        }
    }
}
