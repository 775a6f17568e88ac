/*
 * Resolves a video track by exact track ID for either the local owner or a named remote peer. It
 * returns the single matching object, or throws ResolutionException; remote failures also carry
 * the full resolution record. Local lookup asks a CandidateSource for candidates and requires
 * exactly one distinct non-null object. Remote lookup through resolveRemote first reads a
 * ReceiverTrackRegistry snapshot and consults the legacy RemoteTrackFallback only when the
 * registry has no candidate for the ID. Every remote outcome is a RemoteVideoTrackResolution that
 * records the reason, whether the owner was found, and how many candidates each source
 * contributed. Registry methods are synchronized, and a snapshot holds its own copy of the
 * matches.
 */
package com.valsaza.webrtc;

import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Pure exact-ID video track resolution policy used by the plugin registries. */
final class ExactVideoTrackResolver {

  /**
   * Label recorded as canonicalSource in every remote result built in this class, including
   * results that came from the legacy path.
   */
  static final String CALLBACK_RECEIVER_REGISTRY = "callbackReceiverRegistry";
  /**
   * Recorded as fallbackSource only when the legacy lookup was actually consulted; results decided
   * by the registry alone leave it null.
   */
  static final String LEGACY_REMOTE_STREAM_REGISTRY = "legacyRemoteStreamRegistry";

  private ExactVideoTrackResolver() {
    // Static policy only.
  }

  /** Failure carrying the remote resolution state, if there is one. */
  public static final class ResolutionException extends Exception {
    /**
     * Null for local failures and for argument checks, which happen before any remote resolution
     * exists.
     */
    private final RemoteVideoTrackResolution<?> remoteResolution;

    public ResolutionException(String message) {
      this(message, null);
    }

    public ResolutionException(
        String message,
        RemoteVideoTrackResolution<?> remoteResolution) {
      super(message);
      this.remoteResolution = remoteResolution;
    }

    public RemoteVideoTrackResolution<?> remoteResolution() {
      return remoteResolution;
    }
  }

  /** Owner-specific candidate vocabulary supplied by a plugin instance. */
  public interface CandidateSource<T> {
    /**
     * The result may be null or hold nulls and repeated objects; resolveLocal discards nulls and
     * counts each object once.
     */
    List<T> localCandidates(String trackId);
    /**
     * May return null, which resolve treats as REMOTE_SOURCE_INCONSISTENT with the owner counted
     * as found.
     */
    RemoteVideoTrackResolution<T> remoteResolution(String peerId, String trackId);
  }

  /**
   * Checks run in a fixed order: an empty track ID fails for both domains, then "local" requires
   * peerId to be exactly "local", then only "remote" is accepted. For example, ownerKind "remote"
   * with peerId "local" fails as an invalid remote owner, so the local track cannot be reached
   * through the remote path.
   */
  public static <T> T resolve(
      String ownerKind,
      String peerId,
      String trackId,
      CandidateSource<T> source
  ) throws ResolutionException {
    if (trackId == null || trackId.isEmpty()) {
      throw new ResolutionException("The exact video track identity is invalid.");
    }
    if ("local".equals(ownerKind)) {
      if (!"local".equals(peerId)) {
        throw new ResolutionException("The local video track owner is invalid.");
      }
      return resolveLocal(source.localCandidates(trackId));
    }
    if (!"remote".equals(ownerKind)) {
      throw new ResolutionException("The exact video track domain is invalid.");
    }
    if (
        peerId == null ||
        peerId.isEmpty() ||
        "local".equals(peerId)
    ) {
      throw new ResolutionException("The remote video track owner is invalid.");
    }
    RemoteVideoTrackResolution<T> resolution =
        source.remoteResolution(peerId, trackId);
    if (resolution == null) {
      resolution = RemoteVideoTrackResolution.failure(
          FailureReason.REMOTE_SOURCE_INCONSISTENT,
          true,
          CALLBACK_RECEIVER_REGISTRY,
          0,
          null,
          0
      );
    }
    // The exception keeps the whole resolution, so callers can read the reason code and candidate
    // counts.
    if (!resolution.isSuccess()) {
      throw new ResolutionException(
          "The exact remote video track could not be resolved.",
          resolution
      );
    }
    return resolution.track();
  }

  // Reference identity: distinct wrapper objects count as distinct candidates.
  private static <T> T resolveLocal(List<T> candidates) throws ResolutionException {
    // Identity keys merge repeats of one object but keep equal wrappers apart: [a, a, null] yields
    // one entry and returns a, while two distinct but equal wrappers yield two entries and count
    // as ambiguous.
    IdentityHashMap<T, Boolean> unique =
        new IdentityHashMap<T, Boolean>();
    if (candidates != null) {
      for (T candidate : candidates) {
        if (candidate != null) {
          unique.put(candidate, Boolean.TRUE);
        }
      }
    }
    if (unique.size() != 1) {
      throw new ResolutionException(unique.isEmpty()
          ? "The exact video track was not found."
          : "The exact video track identity is ambiguous.");
    }
    // The map holds exactly one key at this point, so this is that key.
    return new ArrayList<T>(unique.keySet()).get(0);
  }

  /** Normative resolver: receiver registry first, legacy fallback when it has no candidate. */
  public static <T> RemoteVideoTrackResolution<T> resolveRemote(
      ReceiverTrackRegistry<T> receivers,
      String trackId,
      RemoteTrackFallback<T> legacy
  ) {
    // Checks run in this order: the dispose state, the registry-wide inconsistency flag,
    // validation of each candidate, count, and type. Only an empty match list reaches the legacy
    // source.
    RemoteTrackSnapshot<T> canonical = receivers.snapshot(trackId);
    // A disposed snapshot has no candidates, so the count is reported as 0.
    if (canonical.disposed) {
      return RemoteVideoTrackResolution.failure(
          FailureReason.REMOTE_OBSERVER_DISPOSED,
          true,
          CALLBACK_RECEIVER_REGISTRY,
          0,
          null,
          0
      );
    }
    // This flag is only ever set to true in the registry. After any invalid or type-changing
    // publish, every later lookup on that registry fails here, even for unrelated track IDs.
    if (canonical.sourceInconsistent) {
      return RemoteVideoTrackResolution.failure(
          FailureReason.REMOTE_SOURCE_INCONSISTENT,
          true,
          CALLBACK_RECEIVER_REGISTRY,
          canonical.candidates.size(),
          null,
          0
      );
    }

    int canonicalCount = canonical.candidates.size();
    // A single malformed candidate fails the whole lookup, even when another candidate is valid.
    // Slots whose video flag flipped are stored with consistent false and end up here.
    for (CanonicalCandidate<T> candidate : canonical.candidates) {
      if (!candidate.consistent ||
          candidate.receiverIdentity == null ||
          candidate.receiverIdentity.isEmpty() ||
          candidate.track == null ||
          !trackId.equals(candidate.trackId)) {
        return RemoteVideoTrackResolution.failure(
            FailureReason.REMOTE_SOURCE_INCONSISTENT,
            true,
            CALLBACK_RECEIVER_REGISTRY,
            canonicalCount,
            null,
            0
        );
      }
    }
    // Two receivers publishing the same track ID make the lookup ambiguous; the legacy source is
    // not consulted in that case.
    if (canonicalCount > 1) {
      return RemoteVideoTrackResolution.failure(
          FailureReason.REMOTE_TRACK_AMBIGUOUS,
          true,
          CALLBACK_RECEIVER_REGISTRY,
          canonicalCount,
          null,
          0
      );
    }
    if (canonicalCount == 1) {
      CanonicalCandidate<T> match = canonical.candidates.get(0);
      if (!match.video) {
        return RemoteVideoTrackResolution.failure(
            FailureReason.REMOTE_TRACK_TYPE_MISMATCH,
            true,
            CALLBACK_RECEIVER_REGISTRY,
            1,
            null,
            0
        );
      }
      return RemoteVideoTrackResolution.success(
          match.track,
          CALLBACK_RECEIVER_REGISTRY,
          1,
          null,
          0
      );
    }

    // The registry had zero matches here. The legacy count is 0 when nothing is found and 1 once a
    // candidate is returned.
    FallbackCandidate<T> fallback = legacy.find(trackId);
    if (fallback == null) {
      return RemoteVideoTrackResolution.failure(
          FailureReason.REMOTE_TRACK_NOT_FOUND,
          true,
          CALLBACK_RECEIVER_REGISTRY,
          0,
          LEGACY_REMOTE_STREAM_REGISTRY,
          0
      );
    }
    // The legacy candidate must carry a track and repeat the exact requested ID.
    if (fallback.track == null || !trackId.equals(fallback.trackId)) {
      return RemoteVideoTrackResolution.failure(
          FailureReason.REMOTE_SOURCE_INCONSISTENT,
          true,
          CALLBACK_RECEIVER_REGISTRY,
          0,
          LEGACY_REMOTE_STREAM_REGISTRY,
          1
      );
    }
    if (!fallback.video) {
      return RemoteVideoTrackResolution.failure(
          FailureReason.REMOTE_TRACK_TYPE_MISMATCH,
          true,
          CALLBACK_RECEIVER_REGISTRY,
          0,
          LEGACY_REMOTE_STREAM_REGISTRY,
          1
      );
    }
    return RemoteVideoTrackResolution.success(
        fallback.track,
        CALLBACK_RECEIVER_REGISTRY,
        0,
        LEGACY_REMOTE_STREAM_REGISTRY,
        1
    );
  }

  /**
   * REMOTE_OWNER_NOT_FOUND comes only from ownerNotFound(), which is also the only factory that
   * sets ownerFound to false.
   */
  public enum FailureReason {
    REMOTE_OWNER_NOT_FOUND,
    REMOTE_TRACK_NOT_FOUND,
    REMOTE_TRACK_AMBIGUOUS,
    REMOTE_TRACK_TYPE_MISMATCH,
    REMOTE_SOURCE_INCONSISTENT,
    REMOTE_OBSERVER_DISPOSED
  }

  /** Plugin-independent remote resolution result. */
  public static final class RemoteVideoTrackResolution<T> {

    private final T track;
    private final FailureReason failureReason;
    private final boolean ownerFound;
    private final String canonicalSource;
    private final int canonicalCandidateCount;
    private final String fallbackSource;
    private final int fallbackCandidateCount;

    private RemoteVideoTrackResolution(
        T theTrack,
        FailureReason theFailureReason,
        boolean theOwnerFound,
        String theCanonicalSource,
        int theCanonicalCandidateCount,
        String theFallbackSource,
        int theFallbackCandidateCount) {
      track = theTrack;
      failureReason = theFailureReason;
      ownerFound = theOwnerFound;
      canonicalSource = theCanonicalSource;
      canonicalCandidateCount = theCanonicalCandidateCount;
      fallbackSource = theFallbackSource;
      fallbackCandidateCount = theFallbackCandidateCount;
    }

    /**
     * Counts are zero and no fallback source is recorded.
     */
    public static <T> RemoteVideoTrackResolution<T> ownerNotFound() {
      return failure(
          FailureReason.REMOTE_OWNER_NOT_FOUND,
          false,
          CALLBACK_RECEIVER_REGISTRY,
          0,
          null,
          0
      );
    }

    public static <T> RemoteVideoTrackResolution<T> success(
        T track,
        String canonicalSource,
        int canonicalCandidateCount,
        String fallbackSource,
        int fallbackCandidateCount) {
      return new RemoteVideoTrackResolution<T>(
          track,
          null,
          true,
          canonicalSource,
          canonicalCandidateCount,
          fallbackSource,
          fallbackCandidateCount
      );
    }

    /**
     * Always leaves the track null, so isSuccess is false for every result this returns.
     */
    public static <T> RemoteVideoTrackResolution<T> failure(
        FailureReason reason,
        boolean ownerFound,
        String canonicalSource,
        int canonicalCandidateCount,
        String fallbackSource,
        int fallbackCandidateCount) {
      return new RemoteVideoTrackResolution<T>(
          null,
          reason,
          ownerFound,
          canonicalSource,
          canonicalCandidateCount,
          fallbackSource,
          fallbackCandidateCount
      );
    }

    public T track() {
      return track;
    }

    /**
     * Requires both a track and no failure reason.
     */
    public boolean isSuccess() {
      return track != null && failureReason == null;
    }

    public boolean ownerFound() {
      return ownerFound;
    }

    /**
     * The enum constant's name, or null when no failure reason is set.
     */
    public String reasonCode() {
      return failureReason == null ? null : failureReason.name();
    }

    public String canonicalSource() {
      return canonicalSource;
    }

    public int canonicalCandidateCount() {
      return canonicalCandidateCount;
    }

    public String fallbackSource() {
      return fallbackSource;
    }

    public int fallbackCandidateCount() {
      return fallbackCandidateCount;
    }
  }

  /** Legacy lookup of a remote track candidate by trackId. */
  public interface RemoteTrackFallback<T> {
    FallbackCandidate<T> find(String trackId);
  }

  /**
   * Outcome of one ReceiverTrackRegistry.publish call.
   */
  public enum PublishResult {
    ADDED,
    UNCHANGED,
    REPLACED_EQUIVALENT_WRAPPER,
    REPLACED_TRACK,
    SOURCE_INCONSISTENT,
    REJECTED_INVALID,
    IGNORED_DISPOSED
  }

  /** Immutable active or disposed view of the receiver registry for one trackId. */
  public static final class RemoteTrackSnapshot<T> {
    final boolean disposed;
    final boolean sourceInconsistent;
    final List<CanonicalCandidate<T>> candidates;

    private RemoteTrackSnapshot(
        boolean disposed,
        boolean sourceInconsistent,
        List<CanonicalCandidate<T>> candidates) {
      this.disposed = disposed;
      this.sourceInconsistent = sourceInconsistent;
      this.candidates = candidates;
    }

    /**
     * Copies the matches into an unmodifiable list, so later registry changes do not alter a
     * snapshot already taken.
     */
    public static <T> RemoteTrackSnapshot<T> active(
        List<CanonicalCandidate<T>> candidates,
        boolean sourceInconsistent) {
      return new RemoteTrackSnapshot<T>(
          false,
          sourceInconsistent,
          Collections.<CanonicalCandidate<T>>unmodifiableList(
              new ArrayList<CanonicalCandidate<T>>(candidates)));
    }

    public static <T> RemoteTrackSnapshot<T> disposed() {
      return new RemoteTrackSnapshot<T>(
          true,
          false,
          Collections.<CanonicalCandidate<T>>emptyList());
    }
  }

  /** Live callback registry: a receiver owns exactly one current track slot. */
  public static final class ReceiverTrackRegistry<T> {

    /**
     * Insertion order is kept, and put on an existing receiver does not move it, so snapshot
     * candidates follow first-publish order.
     */
    private final Map<String, CanonicalCandidate<T>> candidatesByReceiver =
        new LinkedHashMap<String, CanonicalCandidate<T>>();
    private boolean disposed;
    private boolean sourceInconsistent;

    /**
     * Each receiver holds one slot, and a publish for that receiver replaces the slot.
     */
    public synchronized PublishResult publish(
        String receiverIdentity,
        String trackId,
        T track,
        boolean video) {
      if (disposed) {
        return PublishResult.IGNORED_DISPOSED;
      }
      // Invalid input is rejected and also sets the registry-wide flag, which makes all later
      // resolutions fail.
      if (receiverIdentity == null ||
          receiverIdentity.isEmpty() ||
          trackId == null ||
          trackId.isEmpty() ||
          track == null) {
        sourceInconsistent = true;
        return PublishResult.REJECTED_INVALID;
      }
      CanonicalCandidate<T> previous = candidatesByReceiver.get(receiverIdentity);
      if (previous == null) {
        candidatesByReceiver.put(
            receiverIdentity,
            new CanonicalCandidate<T>(receiverIdentity, trackId, track, video, true));
        return PublishResult.ADDED;
      }
      // The slot is still replaced, but marked inconsistent, so resolveRemote rejects it. A later
      // publish of the same type restores the mark, although the registry flag stays set.
      if (previous.video != video) {
        sourceInconsistent = true;
        candidatesByReceiver.put(
            receiverIdentity,
            new CanonicalCandidate<T>(
                receiverIdentity, trackId, track, video, false));
        return PublishResult.SOURCE_INCONSISTENT;
      }
      // The slot is replaced before the result is classified. Previous "v1" and new "v2" gives
      // REPLACED_TRACK; the same ID and the same object gives UNCHANGED; the same ID with a
      // different object gives REPLACED_EQUIVALENT_WRAPPER.
      candidatesByReceiver.put(
          receiverIdentity,
          new CanonicalCandidate<T>(
              receiverIdentity, trackId, track, video, true));
      if (!previous.trackId.equals(trackId)) {
        return PublishResult.REPLACED_TRACK;
      }
      return previous.track == track
          ? PublishResult.UNCHANGED
          : PublishResult.REPLACED_EQUIVALENT_WRAPPER;
    }

    /**
     * Frees only the slot. A null identity returns false, and the inconsistency flag is not
     * cleared.
     */
    public synchronized boolean remove(String receiverIdentity) {
      return receiverIdentity != null &&
          candidatesByReceiver.remove(receiverIdentity) != null;
    }
    /**
     * Permanent: later publishes return IGNORED_DISPOSED and snapshots report disposed.
     */
    public synchronized void dispose() {
      disposed = true;
      candidatesByReceiver.clear();
    }
    public synchronized int size() { return candidatesByReceiver.size(); }
    /**
     * Collects every receiver's slot whose track ID equals the requested one, in registry order.
     */
    public synchronized RemoteTrackSnapshot<T> snapshot(String trackId) {
      if (disposed) return RemoteTrackSnapshot.disposed();
      ArrayList<CanonicalCandidate<T>> matches =
          new ArrayList<CanonicalCandidate<T>>();
      for (CanonicalCandidate<T> candidate : candidatesByReceiver.values()) {
        if (candidate.trackId.equals(trackId)) {
          matches.add(candidate);
        }
      }
      return RemoteTrackSnapshot.active(matches, sourceInconsistent);
    }
  }

  /**
   * consistent is false only for a slot stored after its video flag changed.
   */
  public static final class CanonicalCandidate<T> {
    final String receiverIdentity;
    final String trackId;
    final T track;
    final boolean video;
    final boolean consistent;

    public CanonicalCandidate(
        String theReceiverIdentity,
        String theTrackId,
        T theTrack,
        boolean theVideo,
        boolean theConsistent) {
      receiverIdentity = theReceiverIdentity;
      trackId = theTrackId;
      track = theTrack;
      video = theVideo;
      consistent = theConsistent;
    }
  }

  /** Legacy remote stream candidate for one track. */
  public static final class FallbackCandidate<T> {
    final String trackId;
    final T track;
    final boolean video;

    public FallbackCandidate(String theTrackId, T theTrack, boolean theVideo) {
      trackId = theTrackId;
      track = theTrack;
      video = theVideo;
    }
  }
}
