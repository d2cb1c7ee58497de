/*
 * Reports whether the app can post notifications. App-wide notifications must be enabled, and on
 * Android O and later the channel "channel_id" must not be blocked.
 */
package app.lifecycle;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import androidx.core.app.NotificationManagerCompat;

public final class NotificationHelper {

    public static boolean canShowNotifications(Context context) {
        boolean notificationsEnabled = NotificationManagerCompat.from(context).areNotificationsEnabled();
        if (!notificationsEnabled) return false;

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationChannel channel = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            channel = notificationManager.getNotificationChannel("channel_id");
        }
        // A missing channel, or any device before O, counts as enabled. Only a channel with
        // IMPORTANCE_NONE makes this return false.
        boolean enabled = channel == null || channel.getImportance() != NotificationManager.IMPORTANCE_NONE;
        if (!enabled) return false;
        return true;
    }
}
