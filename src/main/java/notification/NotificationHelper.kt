package notification

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import androidx.core.app.NotificationCompat
import com.fenlato.screenrecorder.activities.ActivityExitNotification

/** The recording notification (id 1005) that both home pages hand to their recorder. */
object NotificationHelper {
    private const val CHANNEL_ID = "channel_id"
    private const val NOTIFICATION_ID = 1005

    /** Shared by the home pages, which look it up once. */
    @JvmStatic
    var manager: NotificationManager? = null

    /** Tapping the notification opens ActivityExitNotification, which clears it. */
    @JvmStatic
    fun buildNotification(context: Context, ongoing: Boolean): Notification {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channel = NotificationChannel(CHANNEL_ID, "录屏", NotificationManager.IMPORTANCE_LOW)
            (context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).createNotificationChannel(channel)
        }
        val exit = PendingIntent.getActivity(
            context, 0, Intent(context, ActivityExitNotification::class.java), PendingIntent.FLAG_IMMUTABLE
        )
        return NotificationCompat.Builder(context, CHANNEL_ID)
            .setSmallIcon(android.R.drawable.presence_video_online)
            .setContentTitle("正在录制屏幕")
            .setContentText("点击清除通知")
            .setOngoing(ongoing)
            .setContentIntent(exit)
            .build()
    }

    /** Takes the recording notification down. */
    @JvmStatic
    fun resetNotification(context: Context) {
        (context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).cancel(NOTIFICATION_ID)
    }
}
