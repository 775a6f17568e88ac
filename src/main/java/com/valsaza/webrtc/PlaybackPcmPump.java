/*
 * Fills a 10 ms buffer of 16-bit mono 48 kHz PCM on each call, pacing calls one period apart and
 * returning the time the wait ended. Any format mismatch, interrupt, bad byte count or
 * RuntimeException from the reader runs onFailure once. After that, every fill returns silence but
 * keeps the pacing.
 */
package com.valsaza.webrtc;

import android.media.AudioFormat;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.concurrent.locks.LockSupport;

/** Monotonic real-time PCM supplier with exact capacity and self-clocked deadline policy. */
final class PlaybackPcmPump {
  public interface Reader {
    int read(ByteBuffer target, int requested);
  }

  public interface Clock {
    long now();
    void waitNanos(long nanos);
  }

  static final int RATE = 48_000;
  /**
   * At RATE, one PERIOD (10 ms) holds 480 frames; with 1 channel of 2 bytes each, that is 960
   * bytes.
   */
  static final int BYTES = 960;
  static final long PERIOD = 10_000_000L;
  private final Reader reader;
  private final Runnable onFailure;
  private final Clock clock;
  private long next;
  private boolean failed;

  public PlaybackPcmPump(Reader theReader, Runnable theOnFailure, Clock theClock) {
    reader = theReader;
    onFailure = theOnFailure;
    clock = theClock;
  }

  public PlaybackPcmPump(Reader theReader, Runnable theOnFailure) {
    this(theReader, theOnFailure, new Clock() {
      public long now() { return System.nanoTime(); }
      public void waitNanos(long nanos) {
        LockSupport.parkNanos(nanos);
      }
    });
  }

  public long fill(ByteBuffer target, int audioFormat, int channelCount, int rate) {
    final long now = clock.now();
    // Zero means no schedule yet. When more than a period late, the pump resyncs instead of
    // catching up: with next at 100 ms and now at 125 ms, next becomes 135 ms.
    if (next == 0L || now - next > PERIOD) next = now + PERIOD;
    long actual;
    // Loops because a wait may return early.
    while ((actual = clock.now()) < next) {
      // Thread.interrupted clears the interrupt flag. The pump fails but still waits out the
      // period.
      if (Thread.interrupted()) fail();
      clock.waitNanos(next - actual);
    }
    // The next deadline is counted from the actual wake time, not from the old deadline.
    next = actual + PERIOD;

    ((Buffer) target).clear();
    // Zeroing first means every failing path returns silence.
    for (int index = 0; index < target.capacity(); index++) {
      target.put(index, (byte) 0);
    }
    if (audioFormat != AudioFormat.ENCODING_PCM_16BIT || channelCount != 1 || rate != RATE || target.capacity() != BYTES) {
      fail();
    }
    if (!failed) {
      try {
        int bytes = reader.read(target, BYTES);
        // An odd count would split a 2-byte mono frame.
        if (bytes < 0 || bytes > BYTES || (bytes & 1) != 0) {
          fail();
          for (int index = 0; index < target.capacity(); index++) {
            target.put(index, (byte) 0);
          }
        } else {
          // A short read is padded with zeros; for example, 400 bytes leaves bytes 400 through 959
          // zeroed.
          for (int index = bytes; index < BYTES; index++) {
            target.put(index, (byte) 0);
          }
        }
      } catch (RuntimeException ignored) {
        fail();
        for (int index = 0; index < target.capacity(); index++) {
          target.put(index, (byte) 0);
        }
      }
    }
    ((Buffer) target).position(0);
    return actual;
  }

  private void fail() {
    if (failed) return;
    failed = true;
    onFailure.run();
  }
}
