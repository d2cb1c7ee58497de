package callback;

/** Told by the speed-mode recorder when it pauses or resumes; the argument is the recorded time in ms. */
public interface RecordControl {
    void onRecordPause(long elapsed);

    void onRecordResume(long elapsed);
}
