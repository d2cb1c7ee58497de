package callback;

/** Told when the recordings list has no rows, so the empty view shows. */
public interface EmptyViewCallback {
    void showEmptyView();
}
