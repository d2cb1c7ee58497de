/*
 * Builds an ongoing, low-priority notification, first registering its channel on Android 8 and
 * later. It posts the notification under a fixed id and returns that id with the notification, so
 * a caller can reuse the same id.
 */
package recorder;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;
import androidx.core.util.Pair;

import com.umeng.umzid.R;

public final class NotificationHelper {

    public static Pair<Integer, Notification> createNotification(@NonNull Context context) {
        // Channels exist only from API 26; on older versions the builder's channel id is ignored.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The same string serves as channel id and name. The builder below must use this id,
            // because on Android 8 and later a notification on an unregistered channel is not
            // shown.
            NotificationChannel channel = new NotificationChannel(
                    "com.example.mediaprojectiondemo.app"
                    , "com.example.mediaprojectiondemo.app"
                    , NotificationManager.IMPORTANCE_LOW);
            // Private visibility hides the notification's content on a secure lock screen.
            channel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
            final NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // Repeating this on each call is harmless, since an existing channel with the same id
            // is not duplicated.
            notificationManager.createNotificationChannel(channel);
        }

        final NotificationCompat.Builder builder = new NotificationCompat.Builder(context,
                "com.example.mediaprojectiondemo.app");
        builder.setSmallIcon(R.drawable.ic_baseline_videocam_24);
        builder.setContentTitle(context.getString(R.string.app_name));
        builder.setContentText("screenshot record");
        // Ongoing notifications cannot be swiped away by the user.
        builder.setOngoing(true);
        builder.setCategory(NotificationCompat.CATEGORY_SERVICE);
        builder.setPriority(NotificationCompat.PRIORITY_LOW);
        builder.setShowWhen(true);

        final Notification notification = builder.build();
        final NotificationManager notificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Reusing the fixed id means repeated calls replace one notification instead of stacking
        // new ones.
        notificationManager.notify(1337, notification);

        return new Pair<>(1337, notification);
    }
}
