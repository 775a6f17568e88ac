/*
 * Holds the lifecycle flags of one playback capture. A one-shot claim opens capture, retire blocks
 * further use, releaseCapture closes capture only after retire, and disposePeer records peer
 * teardown. While capture is held, at most two distinct track objects can be bound. The factory
 * may be released only once the peer is disposed and capture is released.
 */
package com.valsaza.webrtc;

import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Set;

/** Exclusive ownership state for remote playback; it never opens or closes a peer connection. */
final class PlaybackLease {
  /**
   * Identity membership, so equal but distinct wrappers count as separate tracks.
   */
  private final Set<Object> tracks = Collections.newSetFromMap(
      new IdentityHashMap<Object, Boolean>());
  private boolean claimed;
  /**
   * Starts true, so canAttach is false until claim.
   */
  private boolean captureReleased = true;
  private boolean retired;
  private boolean peerDisposed;

  public void bindTrack(Object track) {
    requireCapture();
    if (track == null || tracks.contains(track) || tracks.size() >= 2) {
      throw new IllegalStateException("Invalid playback track binding");
    }
    tracks.add(track);
  }
  public boolean canAttach(Object track) {
    return !retired && !peerDisposed && !captureReleased && ownsTrack(track);
  }
  public boolean canReleaseFactory() {
    return peerDisposed && captureReleased;
  }
  public void claim() {
    requireUsable();
    if (claimed) {
      throw new IllegalStateException("Playback capture is one-shot");
    }
    claimed = true;
    captureReleased = false;
  }
  public void disposePeer() { peerDisposed = true; }
  public boolean ownsTrack(Object track) { return tracks.contains(track); }
  public void releaseCapture() {
    // Required order: claim, then retire, then releaseCapture.
    if (!claimed || !retired) {
      throw new IllegalStateException("Capture not retired");
    }
    captureReleased = true;
  }

  public void requireCapture() {
    requireUsable();
    if (!claimed || captureReleased)
      throw new IllegalStateException("Playback has no capture lease");
  }

  public void requireUsable() {
    if (peerDisposed || retired) throw new IllegalStateException("Playback retired");
  }

  public boolean retire() {
    boolean previouslyUsable = !retired;
    retired = true;
    return previouslyUsable;
  }
}
