/*
 * MediaPlayer error hook that reports the end of playback for its recording, but only while the
 * failing player is still the recorder's current one.
 */
package app.notice;

import android.media.MediaPlayer;

public final class PlayerErrorListener implements MediaPlayer.OnErrorListener {

    public final VoiceNoteRecorder owner;
    public final String recordingId;


    public PlayerErrorListener(VoiceNoteRecorder recorder, String recordingId) {
        this.owner = recorder;
        this.recordingId = recordingId;
    }

    @Override
    public final boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
        VoiceNoteRecorder recorder = this.owner;
        if (mediaPlayer == recorder.player) {
            recorder.notifyPlaybackEnded(this.recordingId);
        }
        // Returning true marks the error as handled, so MediaPlayer does not also call its
        // completion listener.
        return true;
    }
}
