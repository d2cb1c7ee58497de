/*
 * Shows the system screen-capture consent prompt as soon as it is created, then finishes once the
 * prompt returns. An accepted result is posted on the default EventBus as an ActionEvent carrying
 * the result code and data intent, and RecordingFlags.pendingStart is cleared on either outcome.
 */
package com.fenlato.screenrecorder.activities

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.media.projection.MediaProjectionManager
import android.os.Bundle
import android.preference.PreferenceManager
import recording.RecordingFlags
import org.greenrobot.eventbus.EventBus
import event.ActionEvent

class RequestMediaActivity : Activity() {

    private lateinit var preferences: SharedPreferences
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        preferences = PreferenceManager.getDefaultSharedPreferences(this)
        val mediaProjectionManager =
            getSystemService(Context.MEDIA_PROJECTION_SERVICE) as MediaProjectionManager

        startActivityForResult(
            mediaProjectionManager.createScreenCaptureIntent(),
            REQUEST_CODE_RECORD
        )
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == REQUEST_CODE_RECORD) {
            // Only an accepted prompt is posted; a declined one produces no event.
            if (resultCode == Activity.RESULT_OK) {
                EventBus.getDefault().post(ActionEvent(resultCode, data))
            }
            // Cleared whether the user accepted or declined, so no start is left pending after the
            // prompt.
            RecordingFlags.pendingStart = false
        }
        // Finishes on every result, including other request codes.
        finish()
    }

    companion object {
        private const val REQUEST_CODE_RECORD = 10086
    }
}
