/*
 * Issues a random UUID token for each live local audio track, letting callers enable, disable or
 * dispose the track by presenting trackId and token. Two maps, by token and by track identity, are
 * updated together under a lock supplied by the caller. Around each TrackAccess call the entry is
 * rechecked: it must still be stored, access must still return the same track object for the id,
 * and the track must be live audio, or it is revoked and STALE is thrown. close empties both maps
 * and makes every later check fail.
 */
package com.valsaza.webrtc;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Issues control tokens for local audio tracks; close invalidates all tokens.
 */
final class ExactLocalAudioControlRegistry<T> {
  static final int VERSION = 1;
  static final String INVALID_ARGUMENT = "LOCAL_AUDIO_CONTROL_INVALID_ARGUMENT";
  static final String STALE = "LOCAL_AUDIO_CONTROL_STALE";
  static final String APPLY_FAILED = "LOCAL_AUDIO_CONTROL_APPLY_FAILED";
  static final String STATE_MISMATCH = "LOCAL_AUDIO_CONTROL_STATE_MISMATCH";

  public interface TrackAccess<T> {
    T current(String trackId);
    boolean enabled(T track);
    boolean liveAudio(T track);
    boolean setEnabled(T track, boolean enabled);
  }

  public static final class Entry<T> {
    final String trackId;
    final String token;
    final T track;

    public Entry(String trackId, String token, T track) {
      this.trackId = trackId;
      this.token = token;
      this.track = track;
    }
  }

  public static final class ControlException extends Exception {
    final String code;

    public ControlException(String code) {
      super(code);
      this.code = code;
    }
  }

  public interface Disposal<T> {
    void removeExact(T track);
  }

  /**
   * Every public method synchronizes on this object, not on the registry.
   */
  private final Object lock;
  private final TrackAccess<T> access;
  private final Map<String, Entry<T>> byToken = new HashMap<>();
  /**
   * Identity keys, so tracks match by reference, not equals.
   */
  private final IdentityHashMap<T, Entry<T>> byTrack = new IdentityHashMap<>();
  private boolean closed;

  public ExactLocalAudioControlRegistry(Object lock, TrackAccess<T> access) {
    this.lock = lock;
    this.access = access;
  }

  public void close() {
    synchronized (lock) {
      closed = true;
      byToken.clear();
      byTrack.clear();
    }
  }

  public boolean isClosed() {
    synchronized (lock) {
      return closed;
    }
  }

  /**
   * Returns null when closed, the id is blank, the track is null or it is not current and live. A
   * known track returns its existing token only if the id matches and it is still live, else null
   * without revoking.
   */
  public String registerLocalBirth(String trackId, T track) {
    synchronized (lock) {
      if (closed || !nonEmpty(trackId) || track == null) return null;
      Entry<T> existing = byTrack.get(track);
      if (existing != null) {
        return existing.trackId.equals(trackId) && currentAndLive(existing)
            ? existing.token : null;
      }
      Entry<T> entry = new Entry<>(
          trackId,
          UUID.randomUUID().toString(),
          track);
      if (!currentAndLive(entry)) return null;
      byToken.put(entry.token, entry);
      byTrack.put(track, entry);
      return entry.token;
    }
  }

  public void revoke(T track) {
    synchronized (lock) {
      Entry<T> entry = byTrack.remove(track);
      if (entry != null) byToken.remove(entry.token);
    }
  }

  /**
   * Copies the list first, then revokes from the copy and returns it; the lock is reentrant, so
   * revoke can take it again.
   */
  public <S extends T> List<S> revokeSnapshot(List<S> tracks) {
    synchronized (lock) {
      ArrayList<S> snapshot = new ArrayList<>(tracks);
      for (S track : snapshot) revoke(track);
      return snapshot;
    }
  }

  public String tokenFor(String trackId, T track) {
    synchronized (lock) {
      Entry<T> entry = byTrack.get(track);
      if (entry == null || !entry.trackId.equals(trackId)) return null;
      if (currentAndLive(entry)) return entry.token;
      // A stale entry is revoked as a side effect of the lookup.
      revoke(track);
      return null;
    }
  }

  public Map<String, Object> setEnabled(
      Object version,
      Object trackId,
      Object token,
      Object operationId,
      Object enabled) throws ControlException {
    synchronized (lock) {
      validateIdentity(version, trackId, token);
      // operationId must be a non-blank String of at most 128 characters; it is echoed in the
      // result.
      if (!(operationId instanceof String)
          || !nonEmpty((String) operationId)
          || ((String) operationId).length() > 128
          || !(enabled instanceof Boolean)) {
        throw new ControlException(INVALID_ARGUMENT);
      }
      Entry<T> entry = requireCurrent((String) trackId, (String) token);
      boolean desired = (Boolean) enabled;
      try {
        // If the track is already in the desired state, setEnabled is not called and the call
        // still succeeds.
        boolean already = access.enabled(entry.track) == desired;
        // A TrackAccess call can change what current or liveAudio returns, so the entry is
        // rechecked after each one.
        requireSameEntry(entry);
        if (!already) {
          if (!access.setEnabled(entry.track, desired)) {
            throw new ControlException(APPLY_FAILED);
          }
        }
      } catch (RuntimeException e) {
        throw new ControlException(APPLY_FAILED);
      }
      requireSameEntry(entry);
      boolean observed;
      try {
        observed = access.enabled(entry.track);
      } catch (RuntimeException e) {
        throw new ControlException(APPLY_FAILED);
      }
      requireSameEntry(entry);
      if (observed != desired) {
        throw new ControlException(STATE_MISMATCH);
      }
      LinkedHashMap<String, Object> result = new LinkedHashMap<>();
      result.put("version", VERSION);
      result.put("trackId", entry.trackId);
      result.put("token", entry.token);
      result.put("operationId", operationId);
      result.put("enabled", observed);
      return result;
    }
  }

  public void dispose(Object version, Object trackId, Object token,
      Disposal<T> removeFromMirror) throws ControlException {
    synchronized (lock) {
      validateIdentity(version, trackId, token);
      Entry<T> entry = requireCurrent((String) trackId, (String) token);
      // Revoked first, so the token is unusable even if a later step fails.
      revoke(entry.track);
      String failure = null;
      boolean wasEnabled;
      try {
        wasEnabled = access.enabled(entry.track);
      } catch (RuntimeException e) {
        failure = APPLY_FAILED;
        // An unreadable state counts as enabled, so a disable is still tried.
        wasEnabled = true;
      }
      if (wasEnabled) {
        try {
          if (!access.setEnabled(entry.track, false)) failure = APPLY_FAILED;
          if (access.enabled(entry.track) && failure == null) {
            failure = STATE_MISMATCH;
          }
        } catch (RuntimeException e) {
          failure = APPLY_FAILED;
        }
      }
      try {
        removeFromMirror.removeExact(entry.track);
      } catch (RuntimeException e) {
        failure = APPLY_FAILED;
      }
      // Every step runs despite earlier failures; STATE_MISMATCH is thrown only when the track
      // stayed enabled and nothing else failed, otherwise APPLY_FAILED.
      if (failure != null) throw new ControlException(failure);
    }
  }

  public int size() {
    synchronized (lock) {
      return byToken.size();
    }
  }

  private Entry<T> requireCurrent(String trackId, String token)
      throws ControlException {
    Entry<T> entry = byToken.get(token);
    if (entry == null || !entry.trackId.equals(trackId)) {
      throw new ControlException(STALE);
    }
    requireSameEntry(entry);
    return entry;
  }

  private void requireSameEntry(Entry<T> entry) throws ControlException {
    if (byToken.get(entry.token) != entry || !currentAndLive(entry)) {
      revoke(entry.track);
      throw new ControlException(STALE);
    }
  }

  /**
   * Closed, a different object for the id, or a throwing access all count as not current.
   */
  private boolean currentAndLive(Entry<T> entry) {
    if (closed) return false;
    try {
      return access.current(entry.trackId) == entry.track
          && access.liveAudio(entry.track);
    } catch (RuntimeException e) {
      return false;
    }
  }

  private static void validateIdentity(Object version, Object trackId, Object token)
      throws ControlException {
    // Version may be an Integer or Long equal to 1; a Double 1.0 fails.
    if ((!(version instanceof Integer) && !(version instanceof Long))
        || ((Number) version).longValue() != VERSION
        || !(trackId instanceof String) || !nonEmpty((String) trackId)
        || !(token instanceof String) || !nonEmpty((String) token)) {
      throw new ControlException(INVALID_ARGUMENT);
    }
  }

  private static boolean nonEmpty(String value) {
    // Whitespace-only strings count as empty.
    return value != null && !value.trim().isEmpty();
  }
}
