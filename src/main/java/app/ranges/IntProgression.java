package app.ranges;

import java.util.Iterator;

/**
 * Ints from first stepping by step up to last. last is moved onto the last value the steps reach,
 * e.g. (1, 10, 4) gives last 9, so iteration stops there.
 */
public class IntProgression implements Iterable<Integer> {
    public final int first;
    public final int last;
    public final int step;

    public IntProgression(int first, int last, int step) {
        this.first = first;
        this.step = step;
        if (step > 0 ? first >= last : first <= last) {
            this.last = last;
        } else if (step > 0) {
            this.last = last - Math.floorMod(Math.floorMod(last, step) - Math.floorMod(first, step), step);
        } else {
            this.last = last + Math.floorMod(Math.floorMod(first, -step) - Math.floorMod(last, -step), -step);
        }
    }

    public boolean isEmpty() {
        return step > 0 ? first > last : first < last;
    }

    @Override
    public Iterator<Integer> iterator() {
        return new IntProgressionIterator(first, last, step);
    }
}
