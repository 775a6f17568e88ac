/*
 * Unit tests of the lease bookkeeping rules, with no Android involved: per-owner call capture
 * entries bound to a service, an exclusive token and listener pair for display capture, and the
 * claim, track, retire and factory-release steps of playback. Each test calls one type in a fixed
 * order. It checks both the steps that succeed and the false result or IllegalStateException that
 * a repeated or out-of-order step must give.
 */
package com.valsaza.webrtc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class CaptureLeasesTest {
  @Test
  public void callCaptureLeasesAreOnePerOwnerAtMostEightAndReleasedOnlyByTheirOwnEntry() {
    // The string type parameter is the service an entry binds to, so plain names such as "s1" can
    // stand for services.
    CallCaptureLeases<Object, String> leases = new CallCaptureLeases<>();
    Object owner = new Object();
    CallCaptureLeases.Entry<Object, String> mic = leases.acquire("a", owner, CallCaptureLeases.MICROPHONE);
    // An owner that already holds a lease is refused a second one, even under another key and
    // another type.
    assertThrows(IllegalStateException.class, () -> leases.acquire("b", owner, CallCaptureLeases.CAMERA));
    // A key already leased to one owner cannot be taken by a different owner.
    assertThrows(IllegalStateException.class, () -> leases.acquire("a", new Object(), 1));
    // A raw type value of 4 is refused.
    assertThrows(IllegalStateException.class, () -> leases.acquire("c", new Object(), 4));
    // Seven more leases plus the microphone lease make eight, so the next acquire, the ninth, must
    // throw.
    for (int i = 1; i < 8; i++) leases.acquire("t" + i, new Object(), 1);
    assertThrows(IllegalStateException.class, () -> leases.acquire("t8", new Object(), 1));

    assertTrue(leases.release(mic));
    CallCaptureLeases.Entry<Object, String> reused = leases.acquire("a", owner, CallCaptureLeases.CAMERA);
    // The old entry no longer releases anything, even though key "a" is leased again to the same
    // owner, so release matches the entry object and not the key.
    assertFalse(leases.release(mic));
    assertSame(reused, leases.get("a"));
  }

  @Test
  public void callCaptureLeaseBindsToOneServiceAndBecomesReadyOnce() {
    CallCaptureLeases<Object, String> leases = new CallCaptureLeases<>();
    CallCaptureLeases.Entry<Object, String> mic = leases.acquire("a", new Object(), 1);
    CallCaptureLeases.Entry<Object, String> camera = leases.acquire("b", new Object(), 2);
    // Binding the same entry to the same service twice succeeds both times, but a different
    // service is refused.
    assertTrue(leases.bind(mic, "s1"));
    assertTrue(leases.bind(mic, "s1"));
    assertFalse(leases.bind(mic, "s2"));
    // An entry that was never bound to "s1" cannot become ready there.
    assertFalse(leases.ready(camera, "s1"));
    assertTrue(leases.bind(camera, "s1"));
    // types ORs the types of the entries bound to a service: 1 | 2 gives 3, and a service with no
    // entries gives 0.
    assertEquals(3, leases.types("s1"));
    assertEquals(0, leases.types("s2"));
    // Readiness is reported once, and a ready entry can no longer be bound, not even to its own
    // service.
    assertTrue(leases.ready(mic, "s1"));
    assertFalse(leases.ready(mic, "s1"));
    assertFalse(leases.bind(mic, "s1"));
    leases.release(camera);
    // Releasing the camera entry takes its bit out, leaving 3 minus 2, which is 1.
    assertEquals(1, leases.types("s1"));
  }

  @Test
  public void displayCaptureOwnerIsExclusiveNotReentrantAndReleasedOnlyByTheExactPair() {
    // The second acquire with the same pair is false, so the owner is not reentrant. Release needs
    // both the token and the listener to match.
    ExactDisplayCaptureOwner<Object> owner = new ExactDisplayCaptureOwner<>();
    Object listener = new Object();
    assertTrue(owner.acquire("t", listener));
    assertFalse(owner.acquire("t", listener));
    assertFalse(owner.release("t", new Object()));
    assertFalse(owner.release("u", listener));
    assertTrue(owner.release("t", listener));
    assertNull(owner.get("t"));
    // Once the pair is released, another token and listener can take the owner.
    assertTrue(owner.acquire("u", new Object()));
  }

  @Test
  public void playbackCaptureIsClaimedOnceAndTheFactoryGoesOnlyAfterCaptureAndPeerLetGo() {
    PlaybackLease lease = new PlaybackLease();
    // Capture cannot be required before it is claimed, and it can be claimed only once.
    assertThrows(IllegalStateException.class, lease::requireCapture);
    lease.claim();
    assertThrows(IllegalStateException.class, lease::claim);
    lease.requireCapture();
    // Capture cannot be released while the lease is still live; retire has to come first.
    assertThrows(IllegalStateException.class, lease::releaseCapture);
    lease.disposePeer();
    // For a claimed lease, disposing the peer is not enough to let the factory go.
    assertFalse(lease.canReleaseFactory());
    assertTrue(lease.retire());
    assertFalse(lease.retire());
    lease.releaseCapture();
    assertTrue(lease.canReleaseFactory());
    // After retirement the lease is no longer usable, even though its factory may be released.
    assertThrows(IllegalStateException.class, lease::requireUsable);

    PlaybackLease unclaimed = new PlaybackLease();
    unclaimed.disposePeer();
    // With nothing claimed, disposing the peer alone frees the factory.
    assertTrue(unclaimed.canReleaseFactory());
  }

  @Test
  public void playbackBindsAtMostTwoDistinctTracksAndAttachesOnlyWhileCapturing() {
    PlaybackLease lease = new PlaybackLease();
    Object video = new Object();
    Object audio = new Object();
    // Tracks bind only after a claim. The same track twice, null, or a third distinct track are
    // all refused.
    assertThrows(IllegalStateException.class, () -> lease.bindTrack(video));
    lease.claim();
    lease.bindTrack(video);
    assertThrows(IllegalStateException.class, () -> lease.bindTrack(video));
    assertThrows(IllegalStateException.class, () -> lease.bindTrack(null));
    lease.bindTrack(audio);
    assertThrows(IllegalStateException.class, () -> lease.bindTrack(new Object()));
    assertTrue(lease.canAttach(audio));
    assertFalse(lease.canAttach(new Object()));
    // Retiring ends attachment even for a track that is bound.
    lease.retire();
    assertFalse(lease.canAttach(audio));
  }
}
