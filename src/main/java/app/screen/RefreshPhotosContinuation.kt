/*
 * Reloads the recording list shown by FragmentMyRecording. It first makes sure the primary
 * directory exists, then runs LoadRecordingsCoroutine on WorkerExecutor's dispatcher. Back on the
 * caller's context it copies recordings into the adapter, shows or hides the empty view, and ends
 * the pull-to-refresh. RefreshPhotosContinuation exposes this as a suspend lambda.
 */
package app.screen

import android.view.View
import recording.RecordingFlags
import app.worker.WorkerExecutor
import com.fenlato.screenrecorder.fragment.FragmentMyRecording
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.withContext

suspend fun FragmentMyRecording.refreshPhotos() {
    val directory: File = File(RecordingFlags.primaryDir)
    val directory2 = File(RecordingFlags.secondaryDir)
    // A missing primary directory is created; the secondary one is still listed.
    if (!directory.exists()) {
        // mkdir creates only the last path level, and its result is not checked.
        directory.mkdir()
    }
    // withContext suspends until loading returns, so the view updates below run afterwards and on
    // the calling dispatcher.
    withContext(WorkerExecutor.instance.asCoroutineDispatcher()) {
        LoadRecordingsCoroutine(directory, directory2, this@refreshPhotos, null).invoke(this, null)
    }
    // With no adapter the copy is skipped, but the empty view and refresh still update.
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
    binding.refreshLayout.finishRefresh()
}

/** The coroutine that FragmentMyRecording launches to reload its list. */
class RefreshPhotosContinuation(private val fragment: FragmentMyRecording) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = fragment.refreshPhotos()
}
