package recording

import android.os.Environment
import com.fenlato.screenrecorder.MyApp
import java.io.File

object RecordingFlags {
    /** A recording start asked for before it could be carried out; cleared once it is handled. */
    @JvmField
    var pendingStart = false

    /** Capture options handed to ImageRecordService. */
    const val DEFAULT_FLAGS = 0

    /** Shared Movies/ScreenRecorder folder: the recordings both recorders write. */
    @JvmStatic
    val primaryDir: String
        get() = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES), "ScreenRecorder").absolutePath

    /** The app's own Movies folder, listed beside primaryDir. */
    @JvmStatic
    val secondaryDir: String
        get() = File(MyApp.getAppContext().getExternalFilesDir(null), Environment.DIRECTORY_MOVIES).absolutePath
}
