package app.notice;

import android.media.MediaPlayer;

public final class PlaybackCompletionListener implements MediaPlayer.OnCompletionListener {

    public final VoiceNoteRecorder owner;
    public final String recordingId;


    public PlaybackCompletionListener(VoiceNoteRecorder recorder, String recordingId) {
        this.owner = recorder;
        this.recordingId = recordingId;
    }

    @Override
    public final void onCompletion(MediaPlayer mediaPlayer) {
        VoiceNoteRecorder recorder = this.owner;
        // Completion of a player that has since been replaced is ignored. The end is reported for
        // the recording this listener was created with.
        if (mediaPlayer == recorder.player) {
            recorder.notifyPlaybackEnded(this.recordingId);
        }
    }
}
