package app.screen

import android.view.View
import app.config.RecordingFlags
import app.worker.WorkerExecutor
import com.fenlato.screenrecorder.fragment.FragmentMyRecording
import java.io.File
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.withContext

suspend fun FragmentMyRecording.refreshPhotos() {
    val directory: File = File(RecordingFlags.primaryDir)
    val directory2 = File(RecordingFlags.secondaryDir)
    // A missing primary directory is only created, so loading is skipped and the previous
    // recordings are shown.
    if (!directory.exists()) {
        directory.mkdir()
    } else {
        // Loading runs on the worker executor; the adapter update below resumes on the caller's
        // dispatcher.
        withContext(WorkerExecutor.instance.asCoroutineDispatcher()) {
            loadRecordingsCoroutine(directory, directory2,this@refreshPhotos)
        }

    }
    adapter?.let {
        it.videoFiles.clear()
        it.videoFiles.addAll(recordings)
        it.notifyDataSetChanged()
    }
    if (recordings.size == 0) {
        showEmptyView()
    } else {
        binding.emptyView.visibility = View.GONE
    }
}
