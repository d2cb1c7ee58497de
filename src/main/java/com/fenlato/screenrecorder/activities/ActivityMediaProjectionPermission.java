/*
 * Asks the user for screen-capture permission and, when it is granted, starts the image recording
 * service. onCreate opens the system capture prompt under request code 59706. onActivityResult
 * passes the granted result code and Intent, with the default recording flags, to
 * ImageRecordService. For that request the activity then finishes whether or not permission was
 * given.
 */
package com.fenlato.screenrecorder.activities;

import recording.RecordingFlags;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.projection.MediaProjectionManager;
import android.os.Bundle;
import android.util.Log;

import com.fenlato.screenrecorder.service.ImageRecordService;

public class ActivityMediaProjectionPermission extends Activity {
    /**
     * Static reference to the latest instance, replaced on each onCreate.
     */
    public static ActivityMediaProjectionPermission instance;
    public ActivityMediaProjectionPermission projectionActivity;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        projectionActivity = this;
        instance = this;
        Object systemService = getSystemService(Context.MEDIA_PROJECTION_SERVICE);

        startActivityForResult(((MediaProjectionManager)
                systemService).createScreenCaptureIntent(),59706);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 59706) {
            // -1 is Activity.RESULT_OK; on a refusal nothing starts.
            if (resultCode == -1) {
                Log.d("servicecheck", "RESULT_OK");
                startService(ImageRecordService.newIntent(
                        projectionActivity, resultCode, data, RecordingFlags.DEFAULT_FLAGS));
            }
            finish();
        }
    }
}
