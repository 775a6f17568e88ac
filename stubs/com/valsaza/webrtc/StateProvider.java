// Stand-in for the flutter-webrtc plugin's StateProvider (called members only), in Java because it
// names the package-private ScreenPlaybackAudio, which a Kotlin interface may not expose.
package com.valsaza.webrtc;

import android.app.Activity;
import org.webrtc.MediaStream;
import org.webrtc.MediaStreamTrack;
import org.webrtc.PeerConnectionFactory;

/** The plugin state that its method handler keeps and hands to the capture code. */
public interface StateProvider {
  Activity getActivity();

  PeerConnectionFactory getPeerConnectionFactory();

  String getNextTrackUUID();

  String getNextStreamUUID();

  void putLocalTrack(String trackId, LocalTrack track);

  void putLocalStream(String streamId, MediaStream stream);

  /** This fork's: removes any local track, audio or video, from the plugin's registry. */
  void removeLocalAudioTrack(MediaStreamTrack track);

  /** This fork's: the playback audio set up for that token and playback peer connection. */
  ScreenPlaybackAudio getScreenPlayback(String token, String peerId);
}
