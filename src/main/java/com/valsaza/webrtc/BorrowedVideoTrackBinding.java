package com.valsaza.webrtc;

final class BorrowedVideoTrackBinding {
  public interface SinkOperations<T> {
    void attach(T sink);

    void detach(T sink);
  }

  private BorrowedVideoTrackBinding() {}

  /**
   * Returns the sink now bound. Passing the same sink does nothing. A null on either side skips
   * that step.
   */
  public static <T> T rebind(T currentSink, T nextSink, SinkOperations<T> operations) {
    if (currentSink == nextSink) {
      return currentSink;
    }

    // The previous sink is detached before the next one is attached.
    if (currentSink != null) {
      operations.detach(currentSink);
    }
    if (nextSink != null) {
      operations.attach(nextSink);
    }
    return nextSink;
  }
}
