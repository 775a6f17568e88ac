/*
 * Parses display capture constraints into a checked request and tracks its lifecycle. Failed
 * checks go to Checks.fail. The phase moves from PERMISSION to SERVICE through permissionGranted
 * and to ACTIVE through start, each succeeding once and only from the phase before it. end moves
 * any phase to ENDED, and succeeds once.
 */
package com.valsaza.webrtc;

import java.util.HashMap;
import java.util.Map;

import checks.Checks;

final class DisplayCaptureRequest {
  final String token;
  final boolean audio;
  final String playbackPeerId;
  final boolean fullScreenOnly;
  private boolean acknowledged;

  public enum Phase { PERMISSION, SERVICE, ACTIVE, ENDED }
  private Phase phase = Phase.PERMISSION;

  public DisplayCaptureRequest(Map<String, Object> constraints) {
    Object raw = constraints.get("displayCaptureLifecycle");
    if (!(raw instanceof Map)) {
      // Checks.fail always throws.
      Checks.fail("Missing display lifecycle");
      throw null;
    }
    Map<?, ?> envelope = (Map<?, ?>) raw;
    Object value = envelope.get("token");
    // Size 2 rejects any key beside version and token; version must be an Integer 1, so a Long 1
    // fails equals, and the token must be 32 lowercase hex characters.
    if (envelope.size() != 2
        || !Integer.valueOf(1).equals(envelope.get("version"))
        || !(value instanceof String)
        || !((String) value).matches("[0-9a-f]{32}")) {
      Checks.fail("Invalid display lifecycle");
      throw null;
    }
    token = (String) value;
    if (constraints.containsKey("audio")
        && !(constraints.get("audio") instanceof Boolean)) {
      Checks.fail("Invalid playback request");
      throw null;
    }
    // An absent audio key means no audio; a present non-Boolean value was rejected above.
    audio = Boolean.TRUE.equals(constraints.get("audio"));
    Object peer = constraints.get("playbackPeerConnectionId");
    // With audio a non-empty peer id is required; without audio the key must be absent, even when
    // mapped to null.
    if (audio ? !(peer instanceof String) || ((String) peer).isEmpty()
        : constraints.containsKey("playbackPeerConnectionId")) {
      Checks.fail("Invalid playback peer");
      throw null;
    }
    playbackPeerId = audio ? (String) peer : null;
    Object video = constraints.get("video");
    // Video must be true or a map; false, absent or other types are rejected.
    if (!Boolean.TRUE.equals(video) && !(video instanceof Map)) {
      Checks.fail("Display video required");
      throw null;
    }
    Object scope = constraints.get("fullScreenOnly");
    if (constraints.containsKey("fullScreenOnly") && !(scope instanceof Boolean)) {
      Checks.fail("Invalid display scope");
      throw null;
    }
    fullScreenOnly = Boolean.TRUE.equals(scope);
  }

  public synchronized boolean permissionGranted() {
    if (phase != Phase.PERMISSION) return false;
    phase = Phase.SERVICE;
    return true;
  }

  public synchronized boolean start() {
    if (phase != Phase.SERVICE) return false;
    phase = Phase.ACTIVE;
    return true;
  }

  public synchronized boolean active() {
    return phase == Phase.ACTIVE;
  }

  public synchronized boolean acknowledge() {
    // Succeeds once, only while ACTIVE; end does not clear the flag.
    if (phase != Phase.ACTIVE || acknowledged) return false;
    acknowledged = true;
    return true;
  }

  public synchronized boolean end() {
    if (phase == Phase.ENDED) return false;
    phase = Phase.ENDED;
    return true;
  }

  /**
   * Builds the same two-key envelope the constructor accepts, so it can be passed back in.
   */
  public Map<String, Object> envelope() {
    Map<String, Object> result = new HashMap<>();
    result.put("version", 1);
    result.put("token", token);
    return result;
  }
}
