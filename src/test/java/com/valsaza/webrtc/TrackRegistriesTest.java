/*
 * Tests two exact-match registries. One turns an owner kind, peer id and track id into exactly one
 * video track or a coded refusal. The other lets enable and dispose calls reach a local audio
 * track only through a token issued for that very track. Tracks here are plain objects or
 * one-element boolean arrays, so identity and the enabled flag are easy to check, and a counter
 * records every real change to a track.
 */
package com.valsaza.webrtc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;

import com.valsaza.webrtc.ExactVideoTrackResolver.FallbackCandidate;
import com.valsaza.webrtc.ExactVideoTrackResolver.ReceiverTrackRegistry;
import com.valsaza.webrtc.ExactVideoTrackResolver.RemoteVideoTrackResolution;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.junit.Test;

public class TrackRegistriesTest {
  /**
   * Packs the refusal code, the canonical candidate count, the fallback source and the fallback
   * count into one string for comparison.
   */
  static <T> String reason(RemoteVideoTrackResolution<T> r) {
    return r.reasonCode() + " " + r.canonicalCandidateCount() + " " + r.fallbackSource() + " " + r.fallbackCandidateCount();
  }

  static <T> T local(List<T> candidates) throws Exception {
    // The remote lookup throws, which proves that a "local" owner never consults it.
    return ExactVideoTrackResolver.resolve("local", "local", "v", new ExactVideoTrackResolver.CandidateSource<T>() {
      public List<T> localCandidates(String id) { return candidates; }
      public RemoteVideoTrackResolution<T> remoteResolution(String peer, String id) { throw new AssertionError(); }
    });
  }

  @Test
  public void localResolutionNeedsExactlyOneDistinctTrackAndAValidOwner() throws Exception {
    Object a = new Object();
    // Repeats of one track and nulls collapse to that track. Two distinct tracks, or a null list,
    // are refused.
    assertSame(a, local(Arrays.asList(a, a, null)));
    assertThrows(ExactVideoTrackResolver.ResolutionException.class, () -> local(Arrays.asList(a, new Object())));
    assertThrows(ExactVideoTrackResolver.ResolutionException.class, () -> local(null));
  }

  @Test
  public void remoteResolutionPrefersTheReceiverRegistryAndFallsBackOnlyOnZeroMatches() {
    ReceiverTrackRegistry<Object> receivers = new ReceiverTrackRegistry<>();
    Object track = new Object();
    Object legacy = new Object();
    ExactVideoTrackResolver.RemoteTrackFallback<Object> fallback = id -> new FallbackCandidate<>(id, legacy, true);
    // With the registry empty, the fallback's track is used.
    assertSame(legacy, ExactVideoTrackResolver.resolveRemote(receivers, "v", fallback).track());
    assertEquals(ExactVideoTrackResolver.PublishResult.ADDED, receivers.publish("r1", "v", track, true));
    // Once a receiver publishes the id, the registry's track wins over the fallback.
    assertSame(track, ExactVideoTrackResolver.resolveRemote(receivers, "v", fallback).track());
    // A fallback that returns null gives not found, still naming the fallback source, with both
    // counts at 0.
    assertEquals("REMOTE_TRACK_NOT_FOUND 0 legacyRemoteStreamRegistry 0",
        reason(ExactVideoTrackResolver.resolveRemote(receivers, "w", id -> null)));
    receivers.publish("r2", "v", new Object(), true);
    // Two receivers with the same track id make the result ambiguous with count 2, and the
    // fallback is not consulted.
    assertEquals("REMOTE_TRACK_AMBIGUOUS 2 null 0", reason(ExactVideoTrackResolver.resolveRemote(receivers, "v", fallback)));
    receivers.remove("r2");
    receivers.publish("r3", "a", new Object(), false);
    // A receiver changing kind taints the whole registry, for every track id, even after removal.
    assertEquals(ExactVideoTrackResolver.PublishResult.SOURCE_INCONSISTENT, receivers.publish("r3", "a", new Object(), true));
    receivers.remove("r3");
    // Even with r3 removed and only r1 left for "v", resolution now reports the inconsistency with
    // 1 candidate.
    assertEquals("REMOTE_SOURCE_INCONSISTENT 1 null 0", reason(ExactVideoTrackResolver.resolveRemote(receivers, "v", fallback)));
    receivers.dispose();
    // After dispose, every lookup is refused as disposed.
    assertEquals("REMOTE_OBSERVER_DISPOSED 0 null 0", reason(ExactVideoTrackResolver.resolveRemote(receivers, "v", fallback)));
  }

  /** Tracks by id; each is a one-element array holding its enabled flag. */
  final Map<String, boolean[]> tracks = new HashMap<>();
  int sets;
  final ExactLocalAudioControlRegistry<boolean[]> control = new ExactLocalAudioControlRegistry<>(this,
      new ExactLocalAudioControlRegistry.TrackAccess<boolean[]>() {
        public boolean[] current(String id) { return tracks.get(id); }
        public boolean enabled(boolean[] track) { return track[0]; }
        public boolean liveAudio(boolean[] track) { return true; }
        // Every real write goes through here, so sets counts how many times the registry actually
        // changed a track.
        public boolean setEnabled(boolean[] track, boolean enabled) { sets++; track[0] = enabled; return true; }
      });

  interface Control {
    void run() throws ExactLocalAudioControlRegistry.ControlException;
  }

  /**
   * Returns null when the call succeeds, or else the refusal code it threw.
   */
  static String code(Control action) {
    try {
      action.run();
      return null;
    } catch (ExactLocalAudioControlRegistry.ControlException e) {
      return e.code;
    }
  }

  @Test
  public void audioControlAppliesOnlyThroughACurrentTokenAndOnlyWhenNeeded() throws Exception {
    boolean[] track = {true};
    tracks.put("a", track);
    String token = control.registerLocalBirth("a", track);
    // Registering the same track under the same id again returns the same token.
    assertEquals(token, control.registerLocalBirth("a", track));
    // Enabling a track that is already enabled returns the result map but writes nothing, so sets
    // stays 0.
    Map<String, Object> result = control.setEnabled(1L, "a", token, "op", true);
    assertEquals("{version=1, trackId=a, token=" + token + ", operationId=op, enabled=true}", result.toString());
    assertEquals(0, sets);
    // The version is accepted as int as well as long, and disabling writes once.
    control.setEnabled(1, "a", token, "op", false);
    assertEquals(1, sets);
    // A double version or a string flag is refused as an invalid argument.
    assertEquals("LOCAL_AUDIO_CONTROL_INVALID_ARGUMENT", code(() -> control.setEnabled(1.0, "a", token, "op", true)));
    assertEquals("LOCAL_AUDIO_CONTROL_INVALID_ARGUMENT", code(() -> control.setEnabled(1, "a", token, "op", "true")));
    // Another track under the same id makes the token stale for good.
    tracks.put("a", new boolean[] {true});
    assertEquals("LOCAL_AUDIO_CONTROL_STALE", code(() -> control.setEnabled(1, "a", token, "op", true)));
    tracks.put("a", track);
    assertEquals("LOCAL_AUDIO_CONTROL_STALE", code(() -> control.setEnabled(1, "a", token, "op", true)));
    assertEquals(0, control.size());
  }

  @Test
  public void audioControlDisposeRevokesFirstAndRunsEveryStep() {
    boolean[] track = {true};
    tracks.put("a", track);
    String token = control.registerLocalBirth("a", track);
    // The dispose step throws, yet the track was already disabled and the token is spent
    // afterwards.
    assertEquals("LOCAL_AUDIO_CONTROL_APPLY_FAILED", code(() -> control.dispose(1, "a", token, t -> {
      throw new IllegalStateException();
    })));
    assertEquals(false, track[0]);
    assertEquals("LOCAL_AUDIO_CONTROL_STALE", code(() -> control.dispose(1, "a", token, t -> {})));

    String again = control.registerLocalBirth("a", track);
    // Closing revokes the token issued before it, and later registrations return null.
    control.close();
    assertEquals("LOCAL_AUDIO_CONTROL_STALE", code(() -> control.setEnabled(1, "a", again, "op", true)));
    assertNull(control.registerLocalBirth("a", track));
  }
}
