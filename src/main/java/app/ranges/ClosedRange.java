package app.ranges;

/**
 * A range from start to endInclusive, both included.
 */
public interface ClosedRange {
    Comparable getStart();

    Comparable getEndInclusive();

    boolean isEmpty();
}
