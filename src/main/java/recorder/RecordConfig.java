/*
 * The public fields are set first. startScreenRecording then copies every setting into intent
 * extras, so changes made after it is called do not reach a running recording. The call takes the
 * result code and data from the screen capture consent. It starts ScreenRecordService with a
 * ResultReceiver that turns the service's event numbers back into RecordingListener calls.
 */
package recorder;

import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.ResultReceiver;

import com.recorder.hbrecorder.ScreenRecordService;

/**
 * Settings of one screen recording and its start. The recording runs in ScreenRecordService, which
 * reports back to recorderListener on the main thread.
 */
public final class RecordConfig implements FileObserverCallback {
    public final Context context;
    public final RecordingListener recorderListener;
    public RecursiveFileObserver fileObserver;
    public Intent serviceIntent;
    public Notification notification;
    // 0 follows the screen, 1 portrait, 2 landscape
    public int orientationMode;
    public String fileName;
    /**
     * Only when this is true is outputUri sent. Otherwise the service writes to outputPath.
     */
    public boolean mustUseUri;
    public Uri outputUri;
    public String outputPath;
    public boolean customSettings;
    public boolean audioEnabled = true;
    public String audioSource = "MIC";
    public String videoEncoder = "DEFAULT";
    // 0 means the screen's own size
    public int width;
    public int height;
    public int fps = 30;
    // 0 means 8 Mbps in HD and 4 Mbps in SD
    public int bitrate;
    public String outputFormat = "DEFAULT";
    public int audioBitrate = 128000;
    public int audioSampleRate = 44100;
    public boolean hd = true;
    public byte[] notificationIcon;
    public String notificationTitle;
    public String notificationContent;
    public String notificationStopText;

    public RecordConfig(Context context, RecordingListener listener) {
        this.context = context;
        this.recorderListener = listener;
    }

    /**
     * The static flag is true from the service's first start command until its onDestroy, within
     * this process only.
     */
    public boolean isEnabled() {
        return ScreenRecordService.running;
    }

    public void startScreenRecording(int resultCode, Intent data) {
        // The extra keys must match those ScreenRecordService reads. The result code goes under
        // "code", not "resultCode".
        Intent intent = new Intent(context, ScreenRecordService.class)
                .putExtra("code", resultCode).putExtra("data", data)
                .putExtra("notification", notification).putExtra("orientation", orientationMode)
                .putExtra("uri", mustUseUri ? outputUri : null).putExtra("path", outputPath)
                .putExtra("audio", audioEnabled).putExtra("audioSource", audioSource)
                .putExtra("encoder", videoEncoder).putExtra("width", width).putExtra("height", height)
                .putExtra("fps", fps).putExtra("bitrate", bitrate).putExtra("format", outputFormat)
                .putExtra("audioBitrate", audioBitrate).putExtra("sampleRate", audioSampleRate)
                .putExtra("hd", hd).putExtra("notificationTitle", notificationTitle)
                .putExtra("notificationContent", notificationContent)
                .putExtra("notificationStopText", notificationStopText).putExtra("notificationIcon", notificationIcon);
        // The handler on the main looper makes every listener call arrive on the main thread,
        // whatever thread the service sends from.
        intent.putExtra("listener", new ResultReceiver(new Handler(Looper.getMainLooper())) {
            @Override
            protected void onReceiveResult(int event, Bundle result) {
                switch (event) {
                    case ScreenRecordService.EVENT_START:
                        recorderListener.onRecordingStart();
                        break;
                    case ScreenRecordService.EVENT_COMPLETE:
                        recorderListener.onRecordingComplete();
                        break;
                    case ScreenRecordService.EVENT_PAUSE:
                        recorderListener.onRecordingPause();
                        break;
                    case ScreenRecordService.EVENT_RESUME:
                        recorderListener.onRecordingResume();
                        break;
                    default:
                        // This branch covers EVENT_ERROR and any unknown event number, reading
                        // "errorCode" and "reason" from the Bundle that fail builds.
                        recorderListener.onRecordingError(result.getInt("errorCode"), result.getString("reason"));
                }
            }
        });
        // The start intent is kept in serviceIntent after the recording starts.
        serviceIntent = intent;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // From Android 8.0 a service started this way must call startForeground soon.
            // ScreenRecordService does that before anything else in a start intent.
            context.startForegroundService(intent);
        } else {
            context.startService(intent);
        }
    }
}
