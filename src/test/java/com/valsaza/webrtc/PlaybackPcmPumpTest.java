/*
 * Tests the pump that fills a playback buffer from a reader and paces successive calls by a
 * period. The fake clock advances only by the amounts the pump waits, so a test can add up the
 * waits exactly. The reader writes 7 into every byte and returns a fixed count, and a callback
 * counts failures.
 */
package com.valsaza.webrtc;

import static org.junit.Assert.assertEquals;

import java.nio.ByteBuffer;
import org.junit.Test;

public class PlaybackPcmPumpTest {
  /** A clock that moves only when the pump waits. */
  private static final class FakeClock implements PlaybackPcmPump.Clock {
    long time = 1_000L;
    long waited;

    public long now() { return time; }

    public void waitNanos(long nanos) { waited += nanos; time += nanos; }
  }

  private int failures;
  private int reads;

  private PlaybackPcmPump pump(FakeClock clock, int answer) {
    return new PlaybackPcmPump((target, requested) -> {
      reads++;
      for (int i = 0; i < PlaybackPcmPump.BYTES; i++) target.put(i, (byte) 7);
      return answer;
    }, () -> failures++, clock);
  }

  @Test
  public void firstFillWaitsOnePeriodAndZeroesPastTheReadCount() {
    FakeClock clock = new FakeClock();
    ByteBuffer buffer = ByteBuffer.allocateDirect(PlaybackPcmPump.BYTES);
    // The first fill sleeps one full period from the fake clock's start and returns the wake time.
    long woke = pump(clock, 100).fill(buffer, 2, 1, PlaybackPcmPump.RATE);
    assertEquals(1_000L + PlaybackPcmPump.PERIOD, woke);
    assertEquals(PlaybackPcmPump.PERIOD, clock.waited);
    // Bytes below the returned count of 100 keep the reader's data, bytes from 100 on are zeroed,
    // and the position is left at 0.
    assertEquals(7, buffer.get(99));
    assertEquals(0, buffer.get(100));
    assertEquals(0, buffer.position());
    assertEquals(0, failures);
  }

  @Test
  public void lateCallRestartsTheDeadlineInsteadOfBursting() {
    FakeClock clock = new FakeClock();
    PlaybackPcmPump pump = pump(clock, 960);
    ByteBuffer buffer = ByteBuffer.allocate(PlaybackPcmPump.BYTES);
    pump.fill(buffer, 2, 1, PlaybackPcmPump.RATE);
    // Putting the clock five periods late must not give a zero wait, which would burst. The pump
    // still waits one period counted from the late call.
    clock.time += 5 * PlaybackPcmPump.PERIOD;
    clock.waited = 0;
    pump.fill(buffer, 2, 1, PlaybackPcmPump.RATE);
    assertEquals(PlaybackPcmPump.PERIOD, clock.waited);
  }

  @Test
  public void wrongFormatOrOddCountFailsOnceAndStaysSilent() {
    FakeClock clock = new FakeClock();
    PlaybackPcmPump odd = pump(clock, 3);
    ByteBuffer buffer = ByteBuffer.allocate(PlaybackPcmPump.BYTES);
    // An odd byte count fails once and leaves silence in the buffer.
    odd.fill(buffer, 2, 1, PlaybackPcmPump.RATE);
    assertEquals(1, failures);
    assertEquals(0, buffer.get(0));
    // After a failure the pump stays silent: no second read and no second failure report.
    odd.fill(buffer, 2, 1, PlaybackPcmPump.RATE);
    assertEquals(1, failures);
    assertEquals(1, reads);

    PlaybackPcmPump mono = pump(new FakeClock(), 960);
    // A first format argument of 1 in place of 2 fails before the reader is called.
    mono.fill(buffer, 1, 1, PlaybackPcmPump.RATE);
    assertEquals(2, failures);
    assertEquals(1, reads);
  }
}
