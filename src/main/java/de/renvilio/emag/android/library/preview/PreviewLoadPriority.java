package de.renvilio.emag.android.library.preview;

import java.util.concurrent.atomic.AtomicLong;

/**
 * The priority of a preview load: its reason first, then its age. A greater priority is more
 * urgent. Covers in view come before memory prefetches, which come before disk prefetches.
 * Within IN_VIEW the newest request wins (the covers the user just scrolled to); prefetches keep
 * the order in which the prefetcher asked for them.
 */
public class PreviewLoadPriority implements Comparable<PreviewLoadPriority> {

    /**
     * Declared from most to least urgent.
     */
    public enum LoadReason {
        IN_VIEW,
        MEMORY_PRE_CACHE,
        DISK_PRE_CACHE
    }

    /**
     * Shared by all generators so that sequence numbers are comparable across them.
     */
    private static final AtomicLong _sequenceCounter = new AtomicLong();

    private final LoadReason _reason;
    private final long _sequence;

    PreviewLoadPriority(LoadReason reason, long sequence) {
        _reason = reason;
        _sequence = sequence;
    }

    public LoadReason getReason() {
        return _reason;
    }

    @Override
    public int compareTo(PreviewLoadPriority other) {
        // The reason decides before the sequence: any IN_VIEW priority beats any prefetch
        // priority, whatever its age.
        if (_reason != other._reason) {
            // A lower ordinal is more urgent, so it compares greater.
            return _reason.ordinal() < other._reason.ordinal() ? 1 : -1;
        }
        if (_sequence == other._sequence) {
            return 0;
        }
        // Example: IN_VIEW#5 beats IN_VIEW#3, but MEMORY_PRE_CACHE#3 beats MEMORY_PRE_CACHE#5.
        final boolean newer = _sequence > other._sequence;
        if (_reason == LoadReason.IN_VIEW) {
            return newer ? 1 : -1;
        }
        return newer ? -1 : 1;
    }

    @Override
    public boolean equals(Object o) {
        // Consistent with compareTo: equal only when both reason and sequence match.
        return o instanceof PreviewLoadPriority && compareTo((PreviewLoadPriority) o) == 0;
    }

    @Override
    public int hashCode() {
        // Folds the 64-bit sequence into an int the way Long.hashCode does.
        return 31 * _reason.hashCode() + (int) (_sequence ^ (_sequence >>> 32));
    }

    @Override
    public String toString() {
        return _reason + "#" + _sequence;
    }

    /**
     * Hands out successive priorities for one load reason; thread-safe.
     */
    public static class PreviewLoadPriorityGenerator {
        private final LoadReason _reason;

        public PreviewLoadPriorityGenerator(LoadReason reason) {
            _reason = reason;
        }

        public PreviewLoadPriority next() {
            // The first sequence is 1, and no two priorities from any generators share one.
            return new PreviewLoadPriority(_reason, _sequenceCounter.incrementAndGet());
        }
    }
}
