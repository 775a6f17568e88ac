/*
 * Decides per frame timestamp whether to deliver, keeping deliveries on a fixed grid of slots at
 * the set rate.
 */
package com.valsaza.webrtc;

import checks.Checks;

final class DisplayFramePacer {
  private long intervalNs;
  private long previousNs;
  private long nextNs;
  private boolean started;

  public DisplayFramePacer() {}

  public void setRate(int frameRate) {
    if (frameRate <= 0) {
      Checks.fail("Invalid screen capture frame rate");
      return;
    }
    // Example: 30 fps gives 33,333,333 ns; a changed interval restarts the grid at the next frame.
    long requested = Math.max(1L, 1_000_000_000L / frameRate);
    if (requested != intervalNs) {
      intervalNs = requested;
      started = false;
    }
  }

  /** Counts available phases instead of delivering a completed catch-up burst. */
  public boolean shouldDeliver(long timestampNs) {
    if (!started || timestampNs < previousNs) {
      started = true;
      nextNs = timestampNs;
    }
    previousNs = timestampNs;
    if (timestampNs < nextNs) return false;
    long missed = timestampNs - nextNs;
    // Example: interval 100, next slot 1000, frame at 1250: missed 250, next = 1250 + 100 - 50 =
    // 1300, the next grid slot, with no catch-up frames.
    nextNs = timestampNs + intervalNs - missed % intervalNs;
    return true;
  }
}
