package callback;

/** Told by the speed-mode recorder how a recording ends. */
public interface RecordCallback {
    void onRecordPrepared();

    void onRecordCanceled();

    void onRecordStop();

    void onRecordError(Exception e);
}
