/*
 * Implements the record button callbacks for the older home fragment through the fragment's record
 * config and the service intent it stores. A record click stops the recording service, resets the
 * notification and clears the pending-start flag. A resume click asks the fragment to start
 * recording if permitted. Stop and pause clicks resend the stored service intent with the action
 * pause or resume respectively.
 */
package app.screen;

import android.content.Intent;

import com.recorder.hbrecorder.ScreenRecordService;
import com.fenlato.screenrecorder.fragment.FragmentHome;
import com.fenlato.screenrecorder.view.recordview.RecordButton;

import notification.NotificationHelper;
import recorder.RecordConfig;
import recording.RecordingFlags;

public final class HomeRecordListener implements RecordButton.ActionClickListener {

    public final FragmentHome home;

    public HomeRecordListener(FragmentHome home) {
        this.home = home;
    }

    @Override
    public final void onRecordClick() {
        FragmentHome fragmentHome = this.home;
        RecordConfig recordConfig = fragmentHome.recorder;
        // Without a record config no stop is sent, but the notification reset and the flag clear
        // below still run.
        if (recordConfig != null) {
            Intent intent = new Intent(recordConfig.context, ScreenRecordService.class);
            recordConfig.context.stopService(intent);
        }
        NotificationHelper.resetNotification(fragmentHome.getAppContext());
        RecordingFlags.pendingStart = false;
    }

    @Override
    public final void onResumeClick() {
        this.home.startRecordingIfPermitted();
    }

    @Override
    public final void onStopClick() {
        RecordConfig recordConfig = this.home.recorder;
        if (recordConfig != null) {
            Intent intent = recordConfig.serviceIntent;
            // A missing service intent makes the stop click do nothing.
            if (intent != null) {
                // setAction changes the stored intent object itself, so the action stays on it
                // until another callback overwrites it.
                intent.setAction("pause");
                recordConfig.context.startService(recordConfig.serviceIntent);
            }
        }
    }

    @Override
    public final void onPauseClick() {
        RecordConfig recordConfig = this.home.recorder;
        if (recordConfig != null) {
            Intent intent = recordConfig.serviceIntent;
            if (intent != null) {
                // The pause click sends resume, the reverse of the stop click above.
                intent.setAction("resume");
                recordConfig.context.startService(recordConfig.serviceIntent);
            }
        }
    }
}
