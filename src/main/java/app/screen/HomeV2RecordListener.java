/*
 * Implements the record button callbacks for the newer home fragment, acting on the shared
 * recorder session in RecorderHolder rather than on the fragment. A record click stops the
 * session's service, resets the notification and clears the pending-start flag. A resume click
 * asks the fragment for record permissions. A stop click pauses the recorder and a pause click
 * resumes it. When the session is null, only the notification reset and the flag clear happen.
 */
package app.screen;

import com.fenlato.screenrecorder.fragment.FragmentHomeV2;
import com.fenlato.screenrecorder.view.recordview.RecordButton;
import com.dranoren.DroidRec.ScreenRecorder;

import recorder.RecorderHolder;
import notification.NotificationHelper;
import recording.RecordingFlags;

public final class HomeV2RecordListener implements RecordButton.ActionClickListener {

    public final FragmentHomeV2 fragment;

    public HomeV2RecordListener(FragmentHomeV2 fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onRecordClick() {
        FragmentHomeV2 fragmentHomeV2 = this.fragment;
        ScreenRecorder.RecorderSession recorderSession = RecorderHolder.session;
        // A null session skips only the service stop; the notification reset and the flag clear
        // still run.
        if (recorderSession != null) {
            recorderSession.stopService();
        }
        NotificationHelper.resetNotification(fragmentHomeV2.getAppContext());
        RecordingFlags.pendingStart = false;
    }

    @Override
    public final void onResumeClick() {
        this.fragment.requestRecordPermissions();
    }

    @Override
    public final void onStopClick() {
        ScreenRecorder.RecorderSession recorderSession = RecorderHolder.session;
        // Only the session is null-checked before its recorder is paused.
        if (recorderSession != null) {
            ScreenRecorder recorder = recorderSession.recorder;
            float scale = ScreenRecorder.scale;
            recorder.pause();
        }
    }

    @Override
    public final void onPauseClick() {
        ScreenRecorder.RecorderSession recorderSession = RecorderHolder.session;
        if (recorderSession != null) {
            ScreenRecorder recorder = recorderSession.recorder;
            float scale = ScreenRecorder.scale;
            recorder.resume();
        }
    }
}
