/*
 * Holds the latest camera state and lets a thread block until a wanted state or a terminal state
 * arrives, or a deadline passes; set and await share the instance monitor, and set wakes every
 * waiter.
 */
package com.valsaza.webrtc;

import java.util.concurrent.TimeUnit;

/**
 * Waits for a camera state. Error and shutdown states are terminal.
 */
final class CameraCaptureState {
  public enum State {
    NEW, OPENING, OPENED, CLOSED, DISCONNECTED, ERROR, FREEZED
  }

  private State state = State.NEW;

  public CameraCaptureState() {}

  private boolean terminal() {
    return state == State.CLOSED || state == State.DISCONNECTED
        || state == State.ERROR || state == State.FREEZED;
  }

  /**
   * Returns true only if the state equals expected when the loop ends, so reaching a terminal
   * state first gives false unless that state was expected. A zero timeout only checks the current
   * state, and an interrupt restores the flag and returns false.
   */
  public synchronized boolean await(State expected, long timeoutMilliseconds) {
    if (timeoutMilliseconds < 0) {
      throw new IllegalArgumentException("Negative camera deadline");
    }
    // The deadline uses nanoTime, so clock changes do not shorten or extend the wait.
    long deadline = System.nanoTime()
        + TimeUnit.MILLISECONDS.toNanos(timeoutMilliseconds);
    while (state != expected && !terminal()) {
      long remaining = deadline - System.nanoTime();
      if (remaining <= 0) return false;
      try {
        TimeUnit.NANOSECONDS.timedWait(this, remaining);
      } catch (InterruptedException e) {
        Thread.currentThread().interrupt();
        return false;
      }
    }
    return state == expected;
  }

  public synchronized void set(State value) {
    // A late open report does not overwrite a terminal state.
    if (value == State.OPENED && terminal()) return;
    state = value;
    notifyAll();
  }
}
