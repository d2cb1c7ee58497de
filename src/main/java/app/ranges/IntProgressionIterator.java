/*
 * Steps an int progression from first toward last by step, giving last as the final element and
 * tracking exhaustion with a flag.
 */
package app.ranges;

import java.util.NoSuchElementException;

import kotlin.collections.IntIterator;

public final class IntProgressionIterator extends IntIterator {

    public final int end;

    public final int step;

    public int next;

    public boolean hasMore;

    public IntProgressionIterator(final int first, final int last, final int step) {
        this.step = step;
        this.end = last;
        // Empty when step points away from last, e.g. first 5, last 1, step 1.
        this.hasMore = step > 0 ? first <= last : first >= last;
        this.next = this.hasMore ? first : last;
    }

    @Override
    public final boolean hasNext() {
        return this.hasMore;
    }

    @Override
    public final int nextInt() {
        final int value = this.next;
        // Landing exactly on end finishes iteration; first 0, last 4, step 2 yields 0, 2, 4, and a
        // further call throws.
        if (value == this.end) {
            if (!this.hasMore)
                throw new NoSuchElementException();
            this.hasMore = false;
        } else {
            this.next += this.step;
        }
        return value;
    }
}
