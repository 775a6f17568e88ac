/*
 * Drives each WebRTC job as Dart would: calls go through DartSide to WebRtcHandlerExample on the
 * "FlutterWebRTC.Method" channel, and Robolectric shadows play the system's part. A screen-share
 * request stays unanswered until consent() hands the prompt's result to the handler; that result
 * starts DisplayCaptureForegroundService, and only then does the reply arrive. A microphone
 * request starts CallCaptureForegroundService at once. Each test builds a new engine and destroys
 * it afterwards. The tests then check which tracks, streams, playbacks, threads and services are
 * left once the job is disposed, denied or cancelled.
 */
package com.valsaza.webrtc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ServiceInfo;
import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.embedding.engine.dart.DartSide;
import io.flutter.plugin.common.MethodChannel;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

/** Each job from its entry, through the example handler, as Dart and the system would drive it. */
@RunWith(RobolectricTestRunner.class)
public class WebRtcJobsTest {
  /**
   * The lifecycle token sent with each screen request. handler.display.cancel ends a pending
   * request only when it is given this token, and leaves it pending for any other.
   */
  static final String TOKEN = "0123456789abcdef0123456789abcdef";
  Activity activity;
  FlutterEngine engine;
  DartExecutor dart;
  WebRtcHandlerExample handler;
  /**
   * Filled by DartSide.listen with what the native side sends on the event channel. The first test
   * asserts it is still empty after a full share.
   */
  List<Object> events;

  @Before
  public void setUp() {
    // DartSide is reached only through static calls, so it is reset before each test.
    DartSide.reset();
    activity = Robolectric.buildActivity(Activity.class).setup().get();
    engine = new FlutterEngine(activity);
    engine.getPlugins().add(new FlutterWebRTCPlugin());
    dart = engine.getDartExecutor();
    handler = new WebRtcHandlerExample(activity);
    // Set after the plugin is added, so this handler answers the channel, because a messenger
    // keeps one handler per channel name.
    new MethodChannel(dart, "FlutterWebRTC.Method").setMethodCallHandler(handler);
    events = DartSide.listen(dart, "FlutterWebRTC.Event", null);
  }

  @After
  public void tearDown() {
    engine.destroy();
  }

  /**
   * The reply's kind is "none" until the handler answers. Its string form is the kind followed by
   * the code and message, for example "success null" or "error LOCAL_AUDIO_CONTROL_STALE null".
   */
  DartSide.Reply call(String method, Map<String, Object> arguments) {
    return DartSide.call(dart, "FlutterWebRTC.Method", method, arguments);
  }

  /**
   * Wraps the display constraints under "constraints". With audio set, it also names peer
   * connection "pc1", and handler.playbacks keys the playback under that name.
   */
  static Map<String, Object> screen(boolean audio) {
    Map<String, Object> constraints = new HashMap<>();
    constraints.put("displayCaptureLifecycle", Map.of("version", 1, "token", TOKEN));
    constraints.put("video", true);
    if (audio) {
      constraints.put("audio", true);
      constraints.put("playbackPeerConnectionId", "pc1");
    }
    return Map.of("constraints", constraints);
  }

  /** The system starts the service that the code asked for. */
  <T extends android.app.Service> ServiceController<T> startNextService(Class<T> type) {
    // Takes, and so consumes, the next service start that was asked for. The service is built from
    // that same Intent so it sees its extras, and startCommand then delivers onStartCommand with
    // flags 0 and start id 1.
    Intent started = shadowOf(activity.getApplication()).getNextStartedService();
    assertEquals(type.getName(), started.getComponent().getClassName());
    ServiceController<T> service = Robolectric.buildService(type, started).create();
    service.startCommand(0, 1);
    return service;
  }

  /** The user consents in the system prompt, whose result carries the projection; the service starts. */
  ServiceController<DisplayCaptureForegroundService> consent(MediaProjectionStandIn projection) {
    // The prompt must already be open, so getDisplayMedia has to be called before this.
    Intent prompt = shadowOf(activity).getNextStartedActivityForResult().intent;
    assertEquals("com.android.systemui", prompt.getComponent().getPackageName());
    handler.onActivityResult(WebRtcHandlerExample.SCREEN_CAPTURE, Activity.RESULT_OK, projection.consent());
    ServiceController<DisplayCaptureForegroundService> service = startNextService(DisplayCaptureForegroundService.class);
    assertEquals(ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PROJECTION, service.get().getForegroundServiceType());
    return service;
  }

  /** The capture thread that the share's surface helper owns. */
  static Thread captureThread() {
    // Returns null when no thread has that name, so a test that reads isAlive on the result fails
    // there.
    for (Thread thread : Thread.getAllStackTraces().keySet()) {
      if (thread.getName().equals("LumoraDisplayCapture")) return thread;
    }
    return null;
  }

  @Test
  public void screenShareAnswersItsStreamUntilStreamDisposeStopsCaptureProjectionAndService()
      throws InterruptedException {
    // Still of kind "none" here, because the reply waits for consent.
    DartSide.Reply reply = call("getDisplayMedia", screen(false));
    MediaProjectionStandIn projection = new MediaProjectionStandIn();
    ServiceController<DisplayCaptureForegroundService> service = consent(projection);
    assertEquals("success", reply.getKind());
    Map<String, Object> stream = (Map<String, Object>) reply.getValue();
    Map<String, Object> video = ((List<Map<String, Object>>) stream.get("videoTracks")).get(0);
    assertEquals("LIVE", video.get("readyState"));
    // Called with screen(false), so the stream carries video only.
    assertEquals(List.of(), stream.get("audioTracks"));
    assertTrue(handler.localTracks.containsKey(video.get("id")));
    assertTrue(projection.started && !projection.stopped);
    Thread capture = captureThread();
    assertTrue(capture.isAlive());

    assertEquals("success null", call("streamDispose", Map.of("streamId", stream.get("streamId"))).toString());
    assertTrue(projection.stopped);
    // The capture thread stops on its own after the dispose, so the join waits at most 2000 ms
    // before the check.
    capture.join(2000);
    assertFalse(capture.isAlive());
    assertTrue(shadowOf(service.get()).isForegroundStopped());
    assertTrue(shadowOf(service.get()).isStoppedBySelf());
    assertTrue(handler.localTracks.isEmpty() && handler.localStreams.isEmpty());
    assertTrue(events.isEmpty());
  }

  @Test
  public void screenShareWithPlaybackRunsUntilRobolectricRegistersNoAudioPolicy() {
    shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
    DartSide.Reply reply = call("getDisplayMedia", screen(true));
    // The playback entry exists before consent, created when the request arrives.
    assertEquals(1, handler.playbacks.size());
    MediaProjectionStandIn projection = new MediaProjectionStandIn();
    ServiceController<DisplayCaptureForegroundService> service = consent(projection);

    // The video capture starts on the projection; the playback AudioRecord then needs an audio
    // policy, which Robolectric's audio service does not register: the request ends in one error.
    assertEquals("error getDisplayMedia Display capture cancelled, denied or unavailable", reply.toString());
    assertTrue(projection.started && projection.stopped);
    assertTrue(shadowOf(service.get()).isStoppedBySelf());

    // The playback factory outlives the capture and is torn down once its peer connection goes too,
    // and only once.
    assertEquals(1, handler.playbacks.size());
    ScreenPlaybackAudio playback = handler.playbacks.get("pc1");
    assertEquals("success null", call("peerConnectionDispose", Map.of("peerConnectionId", "pc1")).toString());
    assertTrue(handler.playbacks.isEmpty());
    // Re-inserting the entry and disposing again shows that a second peerDisposed removes nothing.
    handler.playbacks.put("pc1", playback);
    playback.peerDisposed();
    assertSame(playback, handler.playbacks.get("pc1"));
  }

  @Test
  public void displayCaptureTakesOneRequestAtATimeAndEndsOnDenialCancelOrDispose() {
    DartSide.Reply first = call("getDisplayMedia", screen(false));
    // While the first request waits for consent, a second one is refused at once with an error.
    assertEquals("error getDisplayMedia Display capture unavailable or unsupported constraints",
        call("getDisplayMedia", screen(false)).toString());
    // A cancelled prompt ends the pending request with an error.
    handler.onActivityResult(WebRtcHandlerExample.SCREEN_CAPTURE, Activity.RESULT_CANCELED, null);
    assertEquals("error", first.getKind());
    DartSide.Reply second = call("getDisplayMedia", screen(false));
    handler.display.cancel("ffffffffffffffffffffffffffffffff");
    assertEquals("none", second.getKind());
    handler.display.cancel(TOKEN);
    assertEquals("error", second.getKind());
    // Consent arriving after the cancel starts nothing.
    handler.onActivityResult(WebRtcHandlerExample.SCREEN_CAPTURE, Activity.RESULT_OK, new Intent());
    assertNull(shadowOf(activity.getApplication()).getNextStartedService());
    // After dispose, every new request ends in an error.
    handler.display.dispose();
    assertEquals("error", call("getDisplayMedia", screen(false)).getKind());
  }

  @Test
  public void callCaptureHoldsTheMicrophoneInTheForegroundUntilTheTrackGoes() {
    shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
    // Works only because RECORD_AUDIO was granted above; without the grant, the last test gets the
    // permission error.
    DartSide.Reply reply = call("getUserMedia", Map.of());
    ServiceController<CallCaptureForegroundService> service = startNextService(CallCaptureForegroundService.class);
    assertEquals("success", reply.getKind());
    assertNotNull(shadowOf(service.get()).getLastForegroundNotification());
    Map<String, Object> track = (Map<String, Object>) reply.getValue();

    // Copies the track's own fields and adds a version and an operation id. After trackDispose,
    // sending this same map again is answered as stale.
    Map<String, Object> mute = new HashMap<>(track);
    mute.put("version", 1);
    mute.put("operationId", "op-1");
    mute.put("enabled", false);
    Map<?, ?> muted = (Map<?, ?>) call("mediaStreamTrackSetEnabled", mute).getValue();
    assertEquals(false, muted.get("enabled"));

    // The getUserMedia track is not found as a video track, so the renderer refuses it.
    DartSide.Reply render = call("videoRendererSetSrcObject",
        Map.of("ownerKind", "local", "peerId", "local", "trackId", track.get("trackId")));
    assertEquals("error videoRendererSetSrcObject The exact video track was not found.", render.toString());

    // Disposing the only track makes the foreground service stop itself.
    call("trackDispose", Map.of("trackId", track.get("trackId")));
    assertTrue(shadowOf(service.get()).isStoppedBySelf());
    assertEquals("error LOCAL_AUDIO_CONTROL_STALE null", call("mediaStreamTrackSetEnabled", mute).toString());
  }

  @Test
  public void callCaptureWithoutThePermissionIsRefused() {
    assertEquals("error getUserMedia Microphone permission required", call("getUserMedia", Map.of()).toString());
  }
}
