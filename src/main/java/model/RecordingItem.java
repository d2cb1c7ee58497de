package model;

import java.io.File;

/** One recording file in the recordings list. */
public final class RecordingItem {
    public final File file;

    public RecordingItem(File file) {
        this.file = file;
    }
}
