/*
 * Callbacks a recorder reports through and the controls it exposes; pause and resume need API 24.
 */
package recorder;

import android.os.Build;

import androidx.annotation.RequiresApi;

public interface RecorderListener {

    void onRecordingStopped();
    void onFileEvent(int event, String filePath);

    @RequiresApi(api = Build.VERSION_CODES.N)
    void pause();

    @RequiresApi(api = Build.VERSION_CODES.N)
    void resume();

    void stop();
}
