/*
 * Clears this app's notifications and closes at once: on creation it cancels notification 1005,
 * then cancels every remaining notification the app posted, and finishes without showing any
 * layout.
 */
package com.fenlato.screenrecorder.activities;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;

public class ActivityExitNotification extends Activity{

    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        NotificationManager notificationManager;

        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancel(1005);
        notificationManager.cancelAll();
        finish();
    }
  }
