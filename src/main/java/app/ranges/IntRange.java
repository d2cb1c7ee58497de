/*
 * Closed int range with step 1 built on IntProgression; every empty range equals every other and
 * shares one hash, so bounds only tell non-empty ranges apart.
 */
package app.ranges;

public final class IntRange extends IntProgression implements ClosedRange {

    /**
     * Canonical empty range, since 1 > 0.
     */
    public static final IntRange EMPTY = new IntRange(1, 0);

    public IntRange(final int start, final int endInclusive) {
        super(start, endInclusive, 1);
    }

    @Override
    public final Comparable getEndInclusive() {
        return this.last;
    }

    @Override
    public final Comparable getStart() {
        return this.first;
    }

    @Override
    public final boolean equals(final Object other) {
        if (other instanceof IntRange) {
            // Two empty ranges are equal whatever their bounds, e.g. 3..1 equals 1..0.
            if (!this.isEmpty() || !((IntRange) other).isEmpty())
                return this.first == (((IntRange) other)).first &&
                        this.last == (((IntRange) other)).last;
            return true;
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // Empty ranges all hash to -1, matching equals; 2..5 hashes to 2*31+5 = 67.
        return this.isEmpty() ? -1 : this.first * 31 + this.last;
    }

    @Override
    public final boolean isEmpty() {
        return this.first > this.last;
    }

    @Override
    public final String toString() {
        return this.first + ".." + this.last;
    }
}
