/*
 * Holds at most one token and owner pair under the instance lock; get matches only an equal token,
 * and release needs both token and owner identity.
 */
package com.valsaza.webrtc;

/**
 * Single owner identified by a token; lookups only match that exact token.
 */
final class ExactDisplayCaptureOwner<T> {
  private String token;
  private T owner;

  public ExactDisplayCaptureOwner() {}

  public synchronized boolean acquire(String token, T owner) {
    if (this.owner != null || token == null || owner == null) return false;
    this.token = token;
    this.owner = owner;
    return true;
  }

  public synchronized T get(String requestedToken) {
    return owner == null || !token.equals(requestedToken) ? null : owner;
  }

  public synchronized boolean release(String requestedToken, T candidate) {
    if (get(requestedToken) != candidate || candidate == null) return false;
    token = null;
    owner = null;
    return true;
  }
}
