/*
 * Tests the pump driven through ScreenPlaybackAudio.fillPlaybackBuffer, the way the playback
 * module's buffer callback calls it. A fake clock advances the shared now field by each wait, and
 * counters record reader calls and failures across the pumps a test builds.
 */
package com.valsaza.webrtc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.media.AudioFormat;
import java.nio.ByteBuffer;
import org.junit.Test;

/** The pump as the playback module's buffer callback drives it (PlaybackPcmPumpTest covers the rest). */
public class PlaybackPumpingTest {
  long now = 1_000L;
  int failures;
  int reads;

  PlaybackPcmPump pump(PlaybackPcmPump.Reader reader) {
    return new PlaybackPcmPump(reader, () -> failures++, new PlaybackPcmPump.Clock() {
      public long now() { return now; }
      public void waitNanos(long nanos) { now += nanos; }
    });
  }

  @Test
  public void moduleFormatOf48kHzMono16BitIsServed() {
    ByteBuffer buffer = ByteBuffer.allocateDirect(PlaybackPcmPump.BYTES);
    PlaybackPcmPump pump = pump((target, requested) -> {
      reads++;
      target.put(0, (byte) 5);
      return requested;
    });
    // With 16-bit mono at 48 kHz, the reader's data reaches the buffer and nothing fails.
    ScreenPlaybackAudio.fillPlaybackBuffer(pump, buffer, AudioFormat.ENCODING_PCM_16BIT, 1, 48_000, 960, 0L);
    assertEquals(5, buffer.get(0));
    assertEquals(0, failures);
    // The same request with two channels fails once without a new read.
    ScreenPlaybackAudio.fillPlaybackBuffer(pump, buffer, AudioFormat.ENCODING_PCM_16BIT, 2, 48_000, 960, 0L);
    assertEquals(1, failures);
    assertEquals(1, reads);
  }

  @Test
  public void readerFailureAndInterruptionEachFailOnceButKeepTheClock() {
    ByteBuffer buffer = ByteBuffer.allocate(PlaybackPcmPump.BYTES);
    PlaybackPcmPump throwing = pump((target, requested) -> {
      reads++;
      target.put(0, (byte) 9);
      throw new IllegalStateException();
    });
    // The reader writes a byte and then throws. The buffer is zeroed, the failure is reported
    // once, and the second fill does not read again.
    throwing.fill(buffer, 2, 1, PlaybackPcmPump.RATE);
    throwing.fill(buffer, 2, 1, PlaybackPcmPump.RATE);
    assertEquals(0, buffer.get(0));
    assertEquals(1, failures);
    assertEquals(1, reads);

    PlaybackPcmPump interrupted = pump((target, requested) -> requested);
    // The interrupt flag is set before the fill. The fill still sleeps one full period, counts one
    // failure, and leaves the flag cleared.
    Thread.currentThread().interrupt();
    long start = now;
    long woke = interrupted.fill(buffer, 2, 1, PlaybackPcmPump.RATE);
    assertEquals(start + PlaybackPcmPump.PERIOD, woke);
    assertEquals(2, failures);
    assertFalse(Thread.interrupted());
  }
}
