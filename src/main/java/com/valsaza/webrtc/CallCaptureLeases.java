/*
 * Keeps up to eight capture leases keyed by token, in acquisition order, each tying one owner to a
 * microphone/camera bit mask and later to a service. A caller acquires an entry, binds it to a
 * service, then marks it ready once, and release removes it. Each method that changes an entry
 * first checks that it is still the one stored under its token, so an entry that was released,
 * even if its token was later reacquired, is refused.
 */
package com.valsaza.webrtc;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class CallCaptureLeases<T, S> {

    /**
     * Bit flags joined with OR: a lease's types is 1 (microphone), 2 (camera) or 3 (both).
     */
    static final int MICROPHONE = 1;
    static final int CAMERA = 2;

    public static final class Entry<T, S> {
        final String token;
        final T owner;
        final int types;
        S service;
        boolean ready;

        public Entry(String token, T owner, int types) {
            this.token = token;
            this.owner = owner;
            this.types = types;
        }
    }

    /**
     * Insertion order makes forService return matches in acquisition order.
     */
    private final Map<String, Entry<T, S>> entries = new LinkedHashMap<>();

    public CallCaptureLeases() {}

    /**
     * Throws and changes nothing when the token is null, empty or already taken, the owner
     * is null, types is outside 1..3, eight leases exist, or this owner already holds a lease.
     */
    public Entry<T, S> acquire(String token, T owner, int types) {
        if (token == null
                || token.isEmpty()
                || owner == null
                || types < MICROPHONE
                || types > (MICROPHONE | CAMERA)
                || entries.containsKey(token)
                || entries.size() >= 8) {
            throw new IllegalStateException("Invalid or busy call capture lease");
        }
        // Owners are compared by reference, so two distinct but equal owner objects can each hold
        // a lease.
        for (Entry<T, S> existing : entries.values()) {
            if (existing.owner == owner) {
                throw new IllegalStateException("Capture already owned");
            }
        }
        Entry<T, S> entry = new Entry<>(token, owner, types);
        entries.put(token, entry);
        return entry;
    }

    /**
     * Binding the same service again succeeds and changes nothing; a different service, a ready
     * entry or a stale entry is refused.
     */
    public boolean bind(Entry<T, S> entry, S service) {
        if (entry == null
                || service == null
                || get(entry.token) != entry
                || entry.ready
                || (entry.service != null && entry.service != service)) {
            return false;
        }
        entry.service = service;
        return true;
    }

    public Entry<T, S> get(String token) {
        return entries.get(token);
    }

    public List<Entry<T, S>> forService(S service) {
        ArrayList<Entry<T, S>> matches = new ArrayList<>();
        if (service == null) return matches;
        for (Entry<T, S> entry : entries.values()) {
            if (entry.service == service) matches.add(entry);
        }
        return matches;
    }

    public int types(S service) {
        int value = 0;
        // Example: entries bound to this service with types 1 and 2 give 3.
        for (Entry<T, S> entry : forService(service)) value |= entry.types;
        return value;
    }

    /**
     * The entry must already be bound to exactly this service, and it succeeds only once.
     */
    public boolean ready(Entry<T, S> entry, S service) {
        if (entry == null
                || get(entry.token) != entry
                || entry.service != service
                || service == null
                || entry.ready) {
            return false;
        }
        entry.ready = true;
        return true;
    }

    public boolean release(Entry<T, S> entry) {
        // The identity check stops a stale entry from removing a newer lease under the same token.
        if (entry == null || get(entry.token) != entry) return false;
        entries.remove(entry.token);
        return true;
    }
}
