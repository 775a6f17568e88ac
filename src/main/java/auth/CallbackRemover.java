package auth;

/**
 * Removes the pending timeout task from its handler when notified with {@code true}.
 */
public final class CallbackRemover implements com.google.android.gms.common.api.internal.BackgroundDetector.BackgroundStateChangeListener {

  public final PhoneVerificationCallbacks owner;

  public CallbackRemover(PhoneVerificationCallbacks phoneVerificationCallbacks) {
    owner = phoneVerificationCallbacks;
  }

  @Override
  public final void onBackgroundStateChanged(boolean result) {
    // Only a true result cancels the timeout; false leaves the scheduled task in place.
    if (result) {
      // The timeout must be a CallbackTimeout, or this cast throws.
      CallbackTimeout callbackTimeout = (CallbackTimeout) owner.timeout;
      callbackTimeout.handler.removeCallbacks(callbackTimeout.task);
    }
  }
}
