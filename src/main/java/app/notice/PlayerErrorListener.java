package app.notice;

import android.media.MediaPlayer;

public final class PlayerErrorListener implements MediaPlayer.OnErrorListener {

    public final VoiceNoteRecorder owner;
    public final String sourcePath;


    public PlayerErrorListener(VoiceNoteRecorder player, String sourcePath) {
        this.owner = player;
        this.sourcePath = sourcePath;
    }

    @Override
    public final boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
        VoiceNoteRecorder player = this.owner;
        // Errors from a player that has since been replaced are ignored.
        if (mediaPlayer == player.player) {
            player.notifyPlaybackEnded(this.sourcePath);
        }
        // True marks the error as handled, so MediaPlayer does not also call the completion
        // listener.
        return true;
    }
}
