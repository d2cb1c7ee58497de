package recorder;

/**
 * Recorder callbacks: start, complete, error (code, reason), pause, resume.
 */
public interface RecordingListener {
    void onRecordingStart();

    void onRecordingComplete();

    void onRecordingError(int errorCode, String reason);

    void onRecordingPause();

    void onRecordingResume();
}
