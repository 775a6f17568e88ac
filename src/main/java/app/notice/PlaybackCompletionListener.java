package app.notice;

import android.media.MediaPlayer;

public final class PlaybackCompletionListener implements MediaPlayer.OnCompletionListener {

    public final VoiceNoteRecorder owner;
    public final String sourcePath;


    public PlaybackCompletionListener(VoiceNoteRecorder player, String sourcePath) {
        this.owner = player;
        this.sourcePath = sourcePath;
    }

    @Override
    public final void onCompletion(MediaPlayer mediaPlayer) {
        VoiceNoteRecorder player = this.owner;
        // Completion of a player that has since been replaced is ignored. The end is reported for
        // the path this listener was created with.
        if (mediaPlayer == player.player) {
            player.notifyPlaybackEnded(this.sourcePath);
        }
    }
}
