package recorder;

/**
 * Marks the owner of a RecursiveFileObserver; the observer casts it back to RecordConfig.
 */
public interface FileObserverCallback {
}
