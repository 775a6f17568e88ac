/*
 * Handles Flutter method calls for the plugin's jobs: display capture, microphone capture under a
 * call capture lease, token-checked audio enabling, exact video track lookup, and screen playback
 * audio per peer connection. The same object is the state the jobs call back into, keeping tracks,
 * streams, playbacks and microphone captures in maps keyed by generated ids. It is also the
 * permission requester that launches the screen capture prompt. The activity must pass its
 * onActivityResult here, or a pending getDisplayMedia never gets its consent.
 */
package com.valsaza.webrtc;

import android.app.Activity;
import android.content.Intent;
import android.media.projection.MediaProjectionManager;
import android.os.Handler;
import android.os.Looper;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import org.webrtc.AudioTrack;
import org.webrtc.MediaConstraints;
import org.webrtc.MediaStream;
import org.webrtc.MediaStreamTrack;
import org.webrtc.PeerConnectionFactory;
import org.webrtc.VideoTrack;
import org.webrtc.video.CustomVideoDecoderFactory;
import org.webrtc.video.CustomVideoEncoderFactory;

/**
 * Example of the part that the plugin's method handler (flutter-webrtc's MethodCallHandlerImpl,
 * outside code) plays for this fork's jobs: it keeps the plugin state, asks the user for screen
 * capture consent, and routes Dart's calls on "FlutterWebRTC.Method" to the jobs.
 */
final class WebRtcHandlerExample
    implements MethodChannel.MethodCallHandler, StateProvider, AndroidDisplayCapture.PermissionRequester {
  /**
   * Request code for the consent prompt; onActivityResult ignores every other code.
   */
  static final int SCREEN_CAPTURE = 7301;
  final Activity activity;
  final Handler main = new Handler(Looper.getMainLooper());
  /**
   * One factory creates every local track and source here.
   */
  final PeerConnectionFactory factory = PeerConnectionFactory.builder().createPeerConnectionFactory();
  final AndroidDisplayCapture display;
  /**
   * Local tracks keyed by track id; this map is what the audio registry and the video lookup
   * consult.
   */
  final Map<String, LocalTrack> localTracks = new HashMap<>();
  final Map<String, MediaStream> localStreams = new HashMap<>();
  final Map<String, ScreenPlaybackAudio> playbacks = new HashMap<>();
  /**
   * Microphone captures by track id, kept so that disposing a track can release its lease.
   */
  final Map<String, MicCapture> captures = new HashMap<>();
  final ExactLocalAudioControlRegistry<AudioTrack> audioControl;
  /**
   * The reply waiting for the prompt's result. A new request replaces an earlier one.
   */
  private AndroidDisplayCapture.PermissionReply consent;

  WebRtcHandlerExample(Activity activity) {
    this.activity = activity;
    // The handler is passed twice, once as the state and once as the permission requester.
    display = new AndroidDisplayCapture(this, activity.getApplicationContext(), this);
    audioControl = new ExactLocalAudioControlRegistry<>(this, new ExactLocalAudioControlRegistry.TrackAccess<AudioTrack>() {
      public AudioTrack current(String id) {
        LocalTrack local = localTracks.get(id);
        // Only an audio track counts. A video track under the id reads as absent to the registry.
        return local != null && local.track instanceof AudioTrack ? (AudioTrack) local.track : null;
      }
      public boolean enabled(AudioTrack track) { return track.enabled(); }
      public boolean liveAudio(AudioTrack track) { return track.state() == MediaStreamTrack.State.LIVE; }
      public boolean setEnabled(AudioTrack track, boolean enabled) { return track.setEnabled(enabled); }
    });
  }

  @Override
  public void onMethodCall(MethodCall call, MethodChannel.Result result) {
    switch (call.method) {
      // The display capture receives the result and answers it itself.
      case "getDisplayMedia": display.begin(call.argument("constraints"), result); break;
      case "getUserMedia": getUserMedia(result); break;
      case "mediaStreamTrackSetEnabled":
        try {
          // Arguments are passed untyped, so the registry does the type checks, and its refusal
          // code becomes the error code.
          result.success(audioControl.setEnabled(call.argument("version"), call.argument("trackId"),
              call.argument("token"), call.argument("operationId"), call.argument("enabled")));
        } catch (ExactLocalAudioControlRegistry.ControlException e) {
          result.error(e.code, null, null);
        }
        break;
      case "trackDispose": trackDispose(call.argument("trackId"), result); break;
      case "streamDispose":
        String streamId = call.argument("streamId");
        MediaStream stream = localStreams.get(streamId);
        // The stream leaves the map only when display capture agrees to dispose it. The call
        // always succeeds.
        if (stream != null && display.disposeStream(stream)) localStreams.remove(streamId);
        result.success(null);
        break;
      case "peerConnectionDispose":
        ScreenPlaybackAudio playback = playbacks.get((String) call.argument("peerConnectionId"));
        // This only signals the playback. Its map entry is removed by the disposal callback given
        // when it was built.
        if (playback != null) playback.peerDisposed();
        result.success(null);
        break;
      case "videoRendererSetSrcObject":
        try {
          VideoTrack track = ExactVideoTrackResolver.resolve(call.argument("ownerKind"), call.argument("peerId"),
              call.argument("trackId"), new ExactVideoTrackResolver.CandidateSource<VideoTrack>() {
                public List<VideoTrack> localCandidates(String id) {
                  LocalTrack local = localTracks.get(id);
                  // A null list for an unknown or non-video id makes the resolver refuse.
                  return local != null && local.track instanceof VideoTrack ? List.of((VideoTrack) local.track) : null;
                }
                public ExactVideoTrackResolver.RemoteVideoTrackResolution<VideoTrack> remoteResolution(String peer, String id) {
                  // No remote tracks are looked up here, so any remote owner is reported as not
                  // found.
                  return ExactVideoTrackResolver.RemoteVideoTrackResolution.ownerNotFound();
                }
              });
          result.success(track.id());
        } catch (ExactVideoTrackResolver.ResolutionException e) {
          result.error("videoRendererSetSrcObject", e.getMessage(), null);
        }
        break;
      default: result.notImplemented();
    }
  }

  /** Microphone capture held in the foreground by a call capture lease; replies once it is ready. */
  private void getUserMedia(MethodChannel.Result result) {
    MicCapture capture = new MicCapture(result);
    try {
      // The acquire can throw when the lease rules refuse. The reply otherwise waits for onReady
      // or onStopped.
      capture.entry = CallCaptureForegroundService.acquire(activity, CallCaptureLeases.MICROPHONE, capture);
    } catch (RuntimeException e) {
      result.error("getUserMedia", e.getMessage(), null);
    }
  }

  final class MicCapture implements CallCaptureForegroundService.Listener {
    final MethodChannel.Result result;
    CallCaptureLeases.Entry<CallCaptureForegroundService.Listener, CallCaptureForegroundService> entry;
    AudioTrack track;
    boolean replied;

    MicCapture(MethodChannel.Result result) { this.result = result; }

    /**
     * Once the activity is finishing, the service stops this capture instead of making it ready.
     */
    public boolean canStart() { return !activity.isFinishing(); }

    public void onReady() {
      // replied is set first so that a later stop does not answer the call a second time.
      replied = true;
      String id = getNextTrackUUID();
      track = factory.createAudioTrack(id, factory.createAudioSource(new MediaConstraints()));
      localTracks.put(id, new LocalTrack(track));
      captures.put(id, this);
      // Answers with the new track id and the token later enable and dispose calls must present.
      result.success(Map.of("trackId", id, "token", audioControl.registerLocalBirth(id, track)));
    }

    public void onStopped() {
      // Before readiness the stop is an error. After it, the track is only disabled, not disposed.
      if (!replied) result.error("getUserMedia", "Capture stopped", null);
      replied = true;
      if (track != null) track.setEnabled(false);
    }
  }

  private void trackDispose(String trackId, MethodChannel.Result result) {
    // The entry is removed first. Unknown ids and tracks that display capture disposes end here.
    LocalTrack local = localTracks.remove(trackId);
    if (local == null || display.disposeTrack(trackId, local.track)) {
      result.success(null);
      return;
    }
    // The token is revoked before disposal so no later enable call reaches a disposed track; then
    // the lease is released.
    audioControl.revoke((AudioTrack) local.track);
    local.track.dispose();
    CallCaptureForegroundService.release(captures.remove(trackId).entry);
    result.success(null);
  }

  /** The consent prompt: the activity's result comes back through onActivityResult. */
  @Override
  public void request(boolean fullScreenOnly, AndroidDisplayCapture.PermissionReply reply) {
    consent = reply;
    MediaProjectionManager manager = activity.getSystemService(MediaProjectionManager.class);
    activity.startActivityForResult(manager.createScreenCaptureIntent(), SCREEN_CAPTURE);
  }

  void onActivityResult(int requestCode, int resultCode, Intent data) {
    // Results for other codes, or with no prompt pending, are ignored. The reply is cleared before
    // it completes so a request made during complete is not wiped out.
    if (requestCode != SCREEN_CAPTURE || consent == null) return;
    AndroidDisplayCapture.PermissionReply reply = consent;
    consent = null;
    reply.complete(resultCode, data);
  }

  @Override public Activity getActivity() { return activity.isFinishing() ? null : activity; }
  @Override public PeerConnectionFactory getPeerConnectionFactory() { return factory; }
  @Override public String getNextTrackUUID() { return UUID.randomUUID().toString(); }
  @Override public String getNextStreamUUID() { return UUID.randomUUID().toString(); }
  @Override public void putLocalTrack(String id, LocalTrack track) { localTracks.put(id, track); }
  @Override public void putLocalStream(String id, MediaStream stream) { localStreams.put(id, stream); }

  @Override
  public void removeLocalAudioTrack(MediaStreamTrack track) {
    // Removes every entry holding this exact track object, whatever its id.
    localTracks.values().removeIf(local -> local.track == track);
  }

  /** One playback factory per playback peer connection, built on first use. */
  @Override
  public ScreenPlaybackAudio getScreenPlayback(String token, String peerId) {
    // Built lazily, one per peer id. Its disposal callback clears the entry so the next call
    // builds a new one, and failures are posted to the main thread to fail the display capture.
    ScreenPlaybackAudio playback = playbacks.get(peerId);
    if (playback == null) {
      playback = new ScreenPlaybackAudio(activity, token, peerId, () -> playbacks.remove(peerId));
      playback.initialize(new CustomVideoEncoderFactory(null, true, false), new CustomVideoDecoderFactory(null),
          () -> main.post(() -> display.fail(token)));
      playbacks.put(peerId, playback);
    }
    return playback;
  }
}
