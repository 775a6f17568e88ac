/*
 * Pure unit tests of the rules for one screen capture request: which constraint maps
 * DisplayCaptureRequest accepts, the one-way order of its phases, and how DisplayFramePacer thins
 * frames to a chosen rate. The constraints helper builds a minimal map that is accepted and lets
 * each case change it. Each rejected case is therefore one edit away from a valid request.
 */
package com.valsaza.webrtc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Consumer;
import org.junit.Test;

public class DisplayCaptureRulesTest {
  static final String TOKEN = "0123456789abcdef0123456789abcdef";

  static Map<String, Object> constraints(Consumer<Map<String, Object>> change) {
    Map<String, Object> map = new HashMap<>();
    // The envelope is copied into a HashMap because Map.of results are immutable, and the cases
    // must be able to put into it.
    map.put("displayCaptureLifecycle", new HashMap<>(Map.of("version", 1, "token", TOKEN)));
    map.put("video", true);
    change.accept(map);
    return map;
  }

  @SuppressWarnings("unchecked")
  static void rejected(Consumer<Map<String, Object>> change) {
    assertThrows(IllegalArgumentException.class, () -> new DisplayCaptureRequest(constraints(change)));
  }

  @Test
  public void requestTakesOnlyTheExactEnvelopeAndConsistentPlaybackKeys() {
    // A video constraints map is accepted in place of true. Without audio or fullScreenOnly keys,
    // both flags default to false.
    DisplayCaptureRequest plain = new DisplayCaptureRequest(constraints(m -> m.put("video", Map.of())));
    assertFalse(plain.audio);
    assertFalse(plain.fullScreenOnly);
    // The envelope comes back as exactly its version and token.
    assertEquals(Map.of("version", 1, "token", TOKEN), plain.envelope());
    DisplayCaptureRequest audio = new DisplayCaptureRequest(constraints(m -> {
      m.put("audio", true);
      m.put("playbackPeerConnectionId", "pc");
      m.put("fullScreenOnly", true);
    }));
    assertEquals("pc", audio.playbackPeerId);
    assertTrue(audio.fullScreenOnly);

    rejected(m -> m.remove("displayCaptureLifecycle"));
    // Any extra envelope key, a version boxed as Long instead of Integer, or the token in upper
    // case is rejected, so matching is exact.
    rejected(m -> ((Map<String, Object>) m.get("displayCaptureLifecycle")).put("extra", 0));
    rejected(m -> ((Map<String, Object>) m.get("displayCaptureLifecycle")).put("version", 1L));
    rejected(m -> ((Map<String, Object>) m.get("displayCaptureLifecycle")).put("token", TOKEN.toUpperCase()));
    rejected(m -> m.put("audio", "yes"));
    // Audio needs a non-empty playback peer connection id, and a peer id without audio is refused
    // as well.
    rejected(m -> m.put("audio", true));
    rejected(m -> { m.put("audio", true); m.put("playbackPeerConnectionId", ""); });
    rejected(m -> m.put("playbackPeerConnectionId", "pc"));
    // Video must not be false, and fullScreenOnly must be a boolean.
    rejected(m -> m.put("video", false));
    rejected(m -> m.put("fullScreenOnly", 1));
  }

  @Test
  public void phasesRunForwardOnceAndEndFromAnyPhaseOnce() {
    DisplayCaptureRequest request = new DisplayCaptureRequest(constraints(m -> {}));
    // Start and acknowledge fail before permission. Each phase then succeeds exactly once, in the
    // order permission, start, acknowledge, and end.
    assertFalse(request.start());
    assertFalse(request.acknowledge());
    assertTrue(request.permissionGranted());
    assertFalse(request.permissionGranted());
    assertTrue(request.start());
    assertFalse(request.start());
    assertTrue(request.acknowledge());
    assertFalse(request.acknowledge());
    assertTrue(request.end());
    assertFalse(request.end());
    assertFalse(request.active());

    DisplayCaptureRequest early = new DisplayCaptureRequest(constraints(m -> {}));
    // Ending straight from the first phase works, and no later phase can follow it.
    assertTrue(early.end());
    assertFalse(early.permissionGranted());
  }

  @Test
  public void pacerDeliversOnItsGridAndSkipsCatchUpBursts() {
    DisplayFramePacer pacer = new DisplayFramePacer();
    assertThrows(IllegalArgumentException.class, () -> pacer.setRate(0));
    // Timestamps are in nanoseconds, so 10 frames per second gives 100,000,000 ns slots.
    pacer.setRate(10); // 100 ms slots
    assertTrue(pacer.shouldDeliver(0));
    assertFalse(pacer.shouldDeliver(50_000_000));
    assertTrue(pacer.shouldDeliver(100_000_000));
    // Late by 2.5 slots: one frame, and the next slot stays on the grid at 400 ms.
    assertTrue(pacer.shouldDeliver(350_000_000));
    assertFalse(pacer.shouldDeliver(360_000_000));
    assertFalse(pacer.shouldDeliver(399_000_000));
    assertTrue(pacer.shouldDeliver(400_000_000));
    // Time going backwards restarts the schedule at that frame.
    assertTrue(pacer.shouldDeliver(10_000_000));
    assertFalse(pacer.shouldDeliver(20_000_000));
    // A new rate restarts the schedule on the next frame; the same rate does not.
    pacer.setRate(10);
    assertFalse(pacer.shouldDeliver(30_000_000));
    pacer.setRate(20);
    // At 20 frames per second the slot is 50 ms: 40 ms starts the new grid and 90 ms is exactly
    // the next slot.
    assertTrue(pacer.shouldDeliver(40_000_000));
    assertTrue(pacer.shouldDeliver(90_000_000));
  }
}
