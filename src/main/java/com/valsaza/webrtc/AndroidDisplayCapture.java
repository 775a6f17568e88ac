/*
 * Runs at most one screen-capture request at a time and publishes its tracks. begin checks state,
 * creates a local MediaStream (from the playback's factory when audio is requested), makes a
 * Session current and asks the PermissionRequester. A granted reply acquires the display-capture
 * foreground lease with the session as listener, and the lease's onReady builds the capturer,
 * source and tracks, registers them with the StateProvider and replies success. Session.end tears
 * everything down and replies with an error if no reply was sent yet. Any cleanup step that throws
 * sets cleanupFailed, which makes later begin calls fail and makes cancel, disposeStream,
 * disposeTrack and releaseTrack throw CleanupFailure.
 */
package com.valsaza.webrtc;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.media.projection.MediaProjection;
import android.os.Handler;
import android.os.Looper;
import android.view.WindowManager;

import com.valsaza.webrtc.utils.EglUtils;
import com.valsaza.webrtc.video.LocalVideoTrack;

import io.flutter.plugin.common.MethodChannel;

import java.util.Collections;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Map;
import java.util.Objects;

import org.webrtc.AudioTrack;
import org.webrtc.MediaStream;
import org.webrtc.MediaStreamTrack;
import org.webrtc.PeerConnectionFactory;
import org.webrtc.SurfaceTextureHelper;
import org.webrtc.VideoSource;
import org.webrtc.VideoTrack;

final class AndroidDisplayCapture {
  /**
   * Thrown by the public methods once cleanupFailed is set, so callers learn that some native
   * resource may not have been released.
   */
  public static final class CleanupFailure extends RuntimeException {
    public CleanupFailure() {
      super("Display capture cleanup failed");
    }
  }

  public interface PermissionRequester {
    void request(boolean fullScreenOnly, PermissionReply reply);
  }

  public interface PermissionReply {
    void complete(int resultCode, Intent data);
  }

  private final PermissionRequester permissions;
  /**
   * Used by the MediaProjection stop callback to run end(true) on the main looper.
   */
  final Handler main = new Handler(Looper.getMainLooper());
  private final Context context;
  private final StateProvider state;
  /**
   * Keyed by track id, holding the video id and, when present, the audio id, each mapped to the
   * same session. Entries are added only when a session publishes and are removed by disposeTrack.
   */
  private final Map<String, Session> publishedTracks = new HashMap<>();
  /**
   * Identity keys, so only the exact MediaStream object that was published matches. An entry is
   * removed only after disposeStream finishes with no cleanup failure.
   */
  private final Map<MediaStream, Session> publishedStreams = new IdentityHashMap<>();
  /**
   * The session still waiting for permission, the lease or setup; begin refuses while it is set,
   * and end clears it.
   */
  private Session current;
  /**
   * Set by dispose; pending permission replies, onReady and ended events check it and do nothing
   * afterwards.
   */
  private boolean closed;
  // Set once any cleanup step throws; further captures are refused afterwards.
  private boolean cleanupFailed;

  public AndroidDisplayCapture(StateProvider state, Context context, PermissionRequester permissions) {
    this.state = state;
    this.context = context;
    this.permissions = permissions;
  }

  public final class Session implements DisplayCaptureForegroundService.Listener {
    final DisplayCaptureRequest request;
    final MethodChannel.Result result;
    Intent permission;
    OrientationAwareScreenCapturer capturer;
    VideoTrack track;
    VideoSource source;
    SurfaceTextureHelper helper;
    AudioTrack audioTrack;
    final MediaStream stream;
    final ScreenPlaybackAudio playback;
    String trackId;
    String audioId;
    boolean attached;
    boolean audioAttached;
    boolean published;
    boolean replied;

    public Session(
        DisplayCaptureRequest request,
        MethodChannel.Result result,
        MediaStream stream,
        ScreenPlaybackAudio playback) {
      this.request = request;
      this.result = result;
      this.stream = stream;
      this.playback = playback;
    }

    /**
     * Does nothing when request.end() returns false. Otherwise it stops producing media first
     * (disables the tracks, stops playback and the capturer), then disposes the helper and source
     * and releases the foreground lease. Each step goes through cleanup, so a step that throws
     * only sets the flag and the later steps still run.
     */
    public void end(boolean notifyEnded) {
      if (!request.end()) {
        return;
      }
      permission = null;
      if (track != null) {
        cleanup(this::disableVideoTrack);
      }
      if (audioTrack != null) {
        cleanup(this::disableAudioTrack);
      }
      if (playback != null) {
        cleanup(playback::stop);
      }
      if (capturer != null) {
        cleanup(capturer::stopCapture);
      }
      if (helper != null) cleanup(helper::dispose);
      if (source != null) cleanup(source::dispose);
      cleanup(this::releaseForegroundLease);
      // A published session's tracks and stream are registered with the StateProvider and are left
      // for disposeStream or disposeTrack. Only an unpublished session removes and disposes them
      // here.
      if (!published) {
        if (attached) {
          cleanup(this::removeVideoTrackFromStream);
        }
        if (track != null) cleanup(track::dispose);
        if (audioAttached) {
          cleanup(this::removeAudioTrackFromStream);
        }
        if (audioTrack != null) cleanup(audioTrack::dispose);
        cleanup(stream::dispose);
        // Playback is marked as released only when no cleanup step has failed so far.
        if (playback != null && !cleanupFailed) cleanup(playback::captureReleased);
      }
      if (current == this) current = null;
      // Ensures the MethodChannel result is answered exactly once, because onReady sets replied
      // just before it calls success.
      if (!replied) {
        replied = true;
        result.error("getDisplayMedia", "Display capture cancelled, denied or unavailable", null);
      }
      // Only a published session that was not ended by dispose tells Dart the capture ended.
      // notifyEnded is false for cancel, failed setup and the dispose paths.
      if (notifyEnded && published && !closed) {
        Map<String, Object> event = request.envelope();
        event.put("event", "onDisplayCaptureEnded");
        FlutterWebRTCPlugin plugin = FlutterWebRTCPlugin.sharedSingleton;
        if (plugin != null) plugin.sendEvent(event);
      }
    }

    @Override
    public void onReady() {
      // Ignores a lease that becomes ready after close, after another session replaced this one,
      // or when request.start() refuses.
      if (closed || current != this || !request.start()) {
        return;
      }
      // The permission intent is consumed here, so a later end or a repeated call never finds it.
      Intent data = permission;
      permission = null;
      try {
        if (data == null || state.getActivity() == null) {
          throw new IllegalStateException();
        }
        PeerConnectionFactory factory =
            playback == null ? state.getPeerConnectionFactory() : playback.factory();
        source = factory.createVideoSource(true);
        helper =
            SurfaceTextureHelper.create("LumoraDisplayCapture", EglUtils.getRootEglBaseContext());
        if (source == null || helper == null) {
          throw new IllegalStateException();
        }
        capturer =
            new OrientationAwareScreenCapturer(
                data,
                new MediaProjection.Callback() {
                  @Override
                  public void onStop() {
                    // When the projection stops, the session ends on the main looper and notifies
                    // Dart if it had been published.
                    main.post(() -> end(true));
                  }
                });
        capturer.initialize(helper, context, source.getCapturerObserver());
        Point size = new Point();
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE))
            .getDefaultDisplay()
            .getRealSize(size);
        // Captures at the display's full real size at 15 fps, for example 1080x2400 frames on a
        // 1080x2400 screen.
        capturer.startCapture(size.x, size.y, 15);
        trackId = state.getNextTrackUUID();
        track = factory.createVideoTrack(trackId, source);
        if (playback != null && track != null) playback.bindTrack(track);
        if (track == null || !stream.addTrack(track)) {
          throw new IllegalStateException();
        }
        // attached and audioAttached tell end which tracks must be taken off the stream when setup
        // fails.
        attached = true;
        LocalVideoTrack localVideo = new LocalVideoTrack(track);
        source.setVideoProcessor(localVideo);
        if (playback != null) {
          audioId = state.getNextTrackUUID();
          audioTrack = playback.start(capturer.activeProjection(), audioId);
          if (audioTrack == null || !stream.addTrack(audioTrack)) {
            throw new IllegalStateException();
          }
          audioAttached = true;
        }
        // If the projection stopped during setup or the request cannot be acknowledged, throwing
        // here makes end(false) unwind everything, because nothing has been published yet.
        if (capturer.isStopped() || !request.acknowledge()) {
          throw new IllegalStateException();
        }
        Map<String, Object> videoTrackInfo = new HashMap<>();
        videoTrackInfo.put("id", trackId);
        videoTrackInfo.put("kind", "video");
        videoTrackInfo.put("label", "screen");
        videoTrackInfo.put("enabled", Boolean.TRUE);
        videoTrackInfo.put("remote", Boolean.FALSE);
        videoTrackInfo.put("readyState", track.state().toString());
        Map<String, Object> params = new HashMap<>();
        params.put("streamId", stream.getId());
        params.put("videoTracks", Collections.singletonList(videoTrackInfo));
        if (audioTrack == null) {
          params.put("audioTracks", Collections.emptyList());
        } else {
          Map<String, Object> audioTrackInfo = new HashMap<>();
          audioTrackInfo.put("id", audioId);
          audioTrackInfo.put("kind", "audio");
          audioTrackInfo.put("label", "screen-playback");
          audioTrackInfo.put("enabled", Boolean.TRUE);
          audioTrackInfo.put("remote", Boolean.FALSE);
          audioTrackInfo.put("readyState", audioTrack.state().toString());
          params.put("audioTracks", Collections.singletonList(audioTrackInfo));
          // The audio track is registered before the video track and the stream, all before
          // published is set.
          state.putLocalTrack(audioId, new LocalTrack(audioTrack));
        }
        params.put("displayCaptureLifecycle", request.envelope());
        state.putLocalTrack(trackId, localVideo);
        state.putLocalStream(stream.getId(), stream);
        // From here on, end leaves the tracks and stream alive. The maps let disposeStream and
        // disposeTrack find the session later.
        published = true;
        publishedTracks.put(trackId, Session.this);
        if (audioTrack != null) publishedTracks.put(audioId, Session.this);
        publishedStreams.put(stream, Session.this);
        // replied is set before success, so a later end sends no second reply.
        replied = true;
        result.success(params);
      } catch (RuntimeException ignored) {
        end(false);
      }
    }

    @Override
    public void onStopped() {
      end(true);
    }

    /**
     * Swallows a RuntimeException and records it in the outer cleanupFailed flag, which stays set
     * for the rest of this object's life.
     */
    public void cleanup(Runnable action) {
      try {
        action.run();
      } catch (RuntimeException ignored) {
        cleanupFailed = true;
      }
    }

    private void disableVideoTrack() {
      track.setEnabled(false);
    }

    private void disableAudioTrack() {
      audioTrack.setEnabled(false);
    }

    private void releaseForegroundLease() {
      DisplayCaptureForegroundService.release(request.token, this);
    }

    private void removeVideoTrackFromStream() {
      stream.removeTrack(track);
    }

    private void removeAudioTrackFromStream() {
      stream.removeTrack(audioTrack);
    }
  }

  /**
   * Losing the activity ends the in-progress session and, if it was published, notifies Dart.
   */
  public void activityDetached() {
    Session session = current;
    if (session != null) {
      session.end(true);
    }
  }

  public void begin(Map<String, Object> constraints, MethodChannel.Result result) {
    DisplayCaptureRequest request;
    ScreenPlaybackAudio playback = null;
    boolean playbackClaimed = false;
    MediaStream stream = null;
    try {
      // Refuses after close, after any cleanup failure, while another session is current, or with
      // no activity, and replies with an error instead of throwing.
      if (closed || cleanupFailed || current != null || state.getActivity() == null) {
        throw new IllegalStateException("Display capture unavailable");
      }
      request = new DisplayCaptureRequest(constraints);
      PeerConnectionFactory factory = state.getPeerConnectionFactory();
      if (request.audio) {
        playback = state.getScreenPlayback(request.token, request.playbackPeerId);
        // playbackClaimed records the claim so the failure path stops and releases the playback
        // only when it was actually claimed.
        playback.claim();
        playbackClaimed = true;
        factory = playback.factory();
      }
      stream = factory.createLocalMediaStream(state.getNextStreamUUID());
      if (stream == null) throw new IllegalStateException();
    } catch (RuntimeException ignored) {
      // Undo whatever was set up before the failure; the playback is only released once claimed.
      if (stream != null) stream.dispose();
      if (playbackClaimed) {
        try {
          playback.stop();
          playback.captureReleased();
        } catch (RuntimeException e) {
          cleanupFailed = true;
        }
      }
      result.error("getDisplayMedia", "Display capture unavailable or unsupported constraints", null);
      return;
    }

    // The session becomes current before asking, so the reply can tell whether it is still the
    // live request.
    Session session = new Session(request, result, stream, playback);
    current = session;
    try {
      permissions.request(
          request.fullScreenOnly,
          (resultCode, data) -> {
            // Replies for a replaced session or arriving after dispose are dropped.
            if (current != session || closed) return;
            // A cancelled dialog, a missing intent or a lost activity ends the session with an
            // error reply.
            if (resultCode != Activity.RESULT_OK
                || data == null
                || state.getActivity() == null) {
              session.end(false);
              return;
            }
            if (!request.permissionGranted()) return;
            session.permission = data;
            try {
              // The session is the lease listener, and its onReady consumes the stored permission
              // intent.
              DisplayCaptureForegroundService.acquire(context, request.token, session);
            } catch (RuntimeException ignored) {
              session.end(false);
            }
          });
    } catch (RuntimeException ignored) {
      session.end(false);
    }
  }

  /**
   * Ends the current session only if its token matches. It throws if any cleanup has ever failed,
   * even when nothing matched.
   */
  public void cancel(String token) {
    if (current != null && current.request.token.equals(token)) {
      current.end(false);
    }
    if (cleanupFailed) throw new CleanupFailure();
  }

  public void dispose() {
    closed = true;
    Session session = current;
    if (session != null) session.end(false);
  }

  /**
   * Returns false for streams this class did not publish. For its own stream it disposes each
   * remaining track through disposeTrack, then the stream. The stream stays in the map when
   * cleanup fails, so it is still recognised afterwards.
   */
  public boolean disposeStream(MediaStream stream) {
    Session session = publishedStreams.get(stream);
    if (session == null) return false;
    session.end(false);
    if (session.track != null) session.cleanup(() -> disposeStreamVideo(session));
    if (session.audioTrack != null) session.cleanup(() -> disposeStreamAudio(session));
    session.cleanup(stream::dispose);
    if (cleanupFailed) throw new CleanupFailure();
    if (session.playback != null) session.playback.captureReleased();
    publishedStreams.remove(stream);
    return true;
  }

  /**
   * The track must be the same object as the session's video or audio track, not just have the
   * same id. Nulling the field afterwards stops isDisplayTrack and disposeStream from matching
   * that track again.
   */
  public boolean disposeTrack(String trackId, MediaStreamTrack track) {
    Session session = publishedTracks.get(trackId);
    if (session == null || (session.track != track && session.audioTrack != track)) return false;
    session.end(false);
    publishedTracks.remove(trackId);
    state.removeLocalAudioTrack(track);
    if (track == session.track) {
      session.cleanup(session::removeVideoTrackFromStream);
      session.cleanup(session.track::dispose);
      session.track = null;
    } else {
      session.cleanup(session::removeAudioTrackFromStream);
      session.cleanup(session.audioTrack::dispose);
      session.audioTrack = null;
    }
    if (cleanupFailed) throw new CleanupFailure();
    return true;
  }

  public void fail(String token) {
    if (current != null && current.request.token.equals(token)) current.end(true);
  }

  public boolean isDisplayStream(MediaStream stream) {
    return publishedStreams.containsKey(stream);
  }

  public boolean isDisplayTrack(String id, MediaStreamTrack track) {
    Session session = publishedTracks.get(id);
    return session != null && (session.track == track || session.audioTrack == track);
  }

  /**
   * Matches only the current, unpublished session's video id; published sessions have already left
   * current.
   */
  public boolean releaseTrack(String id) {
    Session session = current;
    if (session != null && id.equals(session.trackId)) {
      session.end(false);
      if (cleanupFailed) throw new CleanupFailure();
      return true;
    }
    return false;
  }

  private void disposeStreamVideo(Session session) {
    disposeTrack(session.trackId, session.track);
  }

  private void disposeStreamAudio(Session session) {
    disposeTrack(session.audioId, session.audioTrack);
  }
}
