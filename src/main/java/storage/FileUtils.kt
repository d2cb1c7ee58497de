package storage

import android.content.ContentValues
import android.content.Context
import android.net.Uri
import android.os.Environment
import android.provider.MediaStore
import recording.RecordingFlags
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object FileUtils {
    fun generateFileName(): String = "录屏_" + SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(Date())

    /** Inserts a pending MediaStore video in the recordings folder (Android 10+); values keep what was written. */
    fun createVideoUri(context: Context, name: String?, values: ContentValues): Uri? {
        values.put(MediaStore.Video.Media.DISPLAY_NAME, (name ?: generateFileName()) + ".mp4")
        values.put(MediaStore.Video.Media.MIME_TYPE, "video/mp4")
        values.put(MediaStore.Video.Media.RELATIVE_PATH,
            File(RecordingFlags.primaryDir).relativeTo(Environment.getExternalStorageDirectory()).path)
        values.put(MediaStore.Video.Media.IS_PENDING, 1)
        return context.contentResolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values)
    }

    /** A new .mp4 path in the recordings folder (below Android 10). */
    fun getOutputPath(): String {
        val dir = File(RecordingFlags.primaryDir)
        dir.mkdirs()
        return File(dir, generateFileName() + ".mp4").absolutePath
    }
}
