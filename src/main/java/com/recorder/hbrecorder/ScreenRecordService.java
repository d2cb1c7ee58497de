/*
 * Each recording's progress reaches the caller as resultCode events on the ResultReceiver passed
 * in the start intent. Errors carry a Bundle with "errorCode" and "reason". A start intent sets up
 * the notification, projection, recorder and display in that order. Later intents carrying an
 * action only pause, resume or stop. The field failed, set by fail and read by onDestroy, decides
 * whether finishing ends with EVENT_COMPLETE. The static fields running and A expose the state to
 * other classes in the same process.
 */
package com.recorder.hbrecorder;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.graphics.BitmapFactory;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.MediaRecorder;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.ParcelFileDescriptor;
import android.os.ResultReceiver;

import androidx.core.app.NotificationCompat;

import recorder.VideoSizeCalculator;

/**
 * Records the screen: the MediaProjection granted by the consent result feeds a VirtualDisplay
 * whose surface is MediaRecorder's input. Intent action "pause"/"resume" controls a running
 * recording; stopping the service (or action "stop") finishes the file.
 */
public class ScreenRecordService extends Service {
    /**
     * Event numbers are sent as the ResultReceiver's resultCode. The error numbers below travel
     * inside the error Bundle under "errorCode".
     */
    public static final int EVENT_START = 1;
    public static final int EVENT_COMPLETE = 2;
    public static final int EVENT_ERROR = 3;
    public static final int EVENT_PAUSE = 4;
    public static final int EVENT_RESUME = 5;
    public static final int SETTINGS_ERROR = 38;
    public static final int MAX_FILE_SIZE_REACHED_ERROR = 48;
    public static final int GENERAL_ERROR = 100;

    // Path of the last file written to a path (below Android 10); null for MediaStore output
    public static String A;
    /**
     * This is set when a start intent arrives, even one that then fails, and cleared in onDestroy.
     * RecordConfig.isEnabled reads it.
     */
    public static boolean running;

    private ResultReceiver listener;
    private MediaProjection projection;
    private VirtualDisplay virtualDisplay;
    private MediaRecorder mediaRecorder;
    private ParcelFileDescriptor outputFd;
    /**
     * When true, onDestroy sends no EVENT_COMPLETE and does not report a second error when
     * stopping the recorder fails.
     */
    private boolean failed;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String action = intent.getAction();
        if ("stop".equals(action)) {
            // stopSelf leads to onDestroy, which stops the recorder and so finishes the file.
            stopSelf();
            return START_NOT_STICKY;
        }
        if ("pause".equals(action) || "resume".equals(action)) {
            // MediaRecorder.pause and resume exist only from Android 7.0. Below that, or before a
            // recording has started, the action does nothing and sends no event.
            if (mediaRecorder != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                if ("pause".equals(action)) {
                    mediaRecorder.pause();
                    send(EVENT_PAUSE, null);
                } else {
                    mediaRecorder.resume();
                    send(EVENT_RESUME, null);
                }
            }
            return START_NOT_STICKY;
        }
        // Each start intent replaces the listener, so events go to the latest caller only.
        listener = intent.getParcelableExtra("listener");
        Notification notification = intent.getParcelableExtra("notification");
        // With a title from the page, its title, text and icon replace the handed notification's,
        // which keeps its channel, small icon and content intent, and one action stops the recording.
        String title = intent.getStringExtra("notificationTitle");
        if (title != null) {
            byte[] icon = intent.getByteArrayExtra("notificationIcon");
            // Tapping the action comes back into onStartCommand with action "stop".
            PendingIntent stop = PendingIntent.getService(this, 0,
                    new Intent(this, ScreenRecordService.class).setAction("stop"), PendingIntent.FLAG_IMMUTABLE);
            notification = new NotificationCompat.Builder(this, NotificationCompat.getChannelId(notification))
                    .setSmallIcon(notification.icon).setContentIntent(notification.contentIntent)
                    .setOngoing(true).setContentTitle(title)
                    .setContentText(intent.getStringExtra("notificationContent"))
                    .setLargeIcon(BitmapFactory.decodeByteArray(icon, 0, icon.length))
                    .addAction(0, intent.getStringExtra("notificationStopText"), stop).build();
        }
        // Going foreground with the media projection type must happen before getMediaProjection on
        // Android 10 and later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            startForeground(1005, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PROJECTION);
        } else {
            startForeground(1005, notification);
        }
        running = true;
        MediaProjectionManager manager = (MediaProjectionManager) getSystemService(Context.MEDIA_PROJECTION_SERVICE);
        Intent data = intent.getParcelableExtra("data");
        // Without consent data there is no projection. That is reported as GENERAL_ERROR, and the
        // service stops before any recorder exists.
        projection = data == null ? null : manager.getMediaProjection(intent.getIntExtra("code", 0), data);
        if (projection == null) {
            fail(GENERAL_ERROR, "no media projection");
            return START_NOT_STICKY;
        }
        // This callback is also what lets createVirtualDisplay succeed on recent Android releases.
        projection.registerCallback(new MediaProjection.Callback() {
            @Override
            public void onStop() {
                // When the user or the system revokes the capture, the service stops and the file
                // is finished as usual.
                stopSelf();
            }
        }, null);
        try {
            startRecording(intent);
        } catch (Exception e) {
            // Any failure while configuring, preparing or opening the output is reported as
            // SETTINGS_ERROR. EVENT_START is then never sent.
            fail(SETTINGS_ERROR, String.valueOf(e.getMessage()));
            return START_NOT_STICKY;
        }
        send(EVENT_START, null);
        return START_NOT_STICKY;
    }

    private void startRecording(Intent intent) throws Exception {
        // A width or height of 0 means "use the measured screen size". MediaRecorder needs its
        // setters in this order: sources, then output format, then output file, size and encoders,
        // then prepare, and only then the surface and start.
        int width = intent.getIntExtra("width", 0);
        int height = intent.getIntExtra("height", 0);
        boolean hd = intent.getBooleanExtra("hd", true);
        if (width == 0 || height == 0) {
            VideoSizeCalculator calculator = new VideoSizeCalculator();
            calculator.context = this;
            VideoSizeCalculator.Size size = calculator.computeVideoSize();
            int scale = hd ? 1 : 2;
            // The division halves the size for SD and then rounds down to an even number. For
            // example, 1080x2340 in SD gives 540x1170, and an odd 1081 in HD gives 1080.
            width = size.width / scale / 2 * 2;
            height = size.height / scale / 2 * 2;
        }
        int orientation = intent.getIntExtra("orientation", 0);
        // Orientation 1 forces portrait and 2 forces landscape by swapping the sides. For example,
        // 1920x1080 with orientation 1 becomes 1080x1920. Orientation 0 keeps the size as it is.
        if ((orientation == 1 && width > height) || (orientation == 2 && width < height)) {
            int swap = width;
            width = height;
            height = swap;
        }
        int bitrate = intent.getIntExtra("bitrate", 0);
        String format = intent.getStringExtra("format");
        mediaRecorder = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? new MediaRecorder(this) : new MediaRecorder();
        // Errors from the recorder and the file-size limit both go through fail, which also stops
        // the service.
        mediaRecorder.setOnErrorListener((mr, what, extra) -> fail(GENERAL_ERROR, "media recorder error " + what));
        mediaRecorder.setOnInfoListener((mr, what, extra) -> {
            if (what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_FILESIZE_REACHED) {
                fail(MAX_FILE_SIZE_REACHED_ERROR, "max file size reached");
            }
        });
        boolean audio = intent.getBooleanExtra("audio", true);
        if (audio) {
            // The audio source has to be set before setOutputFormat. "MIC" selects the microphone
            // and any other value the default source.
            mediaRecorder.setAudioSource("MIC".equals(intent.getStringExtra("audioSource"))
                    ? MediaRecorder.AudioSource.MIC : MediaRecorder.AudioSource.DEFAULT);
        }
        mediaRecorder.setVideoSource(MediaRecorder.VideoSource.SURFACE);
        // The comparisons start from the literal, so a null or unknown format falls back to
        // DEFAULT.
        mediaRecorder.setOutputFormat("MPEG_4".equals(format) ? MediaRecorder.OutputFormat.MPEG_4
                : "THREE_GPP".equals(format) ? MediaRecorder.OutputFormat.THREE_GPP
                : "WEBM".equals(format) ? MediaRecorder.OutputFormat.WEBM : MediaRecorder.OutputFormat.DEFAULT);
        Uri uri = intent.getParcelableExtra("uri");
        if (uri != null) {
            A = null;
            // The descriptor stays open in outputFd until onDestroy closes it after the recorder
            // has stopped.
            outputFd = getContentResolver().openFileDescriptor(uri, "rw");
            mediaRecorder.setOutputFile(outputFd.getFileDescriptor());
        } else {
            A = intent.getStringExtra("path");
            mediaRecorder.setOutputFile(A);
        }
        mediaRecorder.setVideoSize(width, height);
        mediaRecorder.setVideoFrameRate(intent.getIntExtra("fps", 30));
        // For example, a bitrate of 0 with hd false gives 4,000,000 bits per second.
        mediaRecorder.setVideoEncodingBitRate(bitrate != 0 ? bitrate : hd ? 8000000 : 4000000);
        // String.valueOf turns a missing extra into "null", which matches no name and so selects
        // DEFAULT.
        String encoder = String.valueOf(intent.getStringExtra("encoder"));
        mediaRecorder.setVideoEncoder(encoder.equals("H264") ? MediaRecorder.VideoEncoder.H264
                : encoder.equals("H263") ? MediaRecorder.VideoEncoder.H263
                : encoder.equals("HEVC") ? MediaRecorder.VideoEncoder.HEVC
                : encoder.equals("MPEG_4_SP") ? MediaRecorder.VideoEncoder.MPEG_4_SP
                : encoder.equals("VP8") ? MediaRecorder.VideoEncoder.VP8 : MediaRecorder.VideoEncoder.DEFAULT);
        if (audio) {
            // WebM output gets Vorbis audio, and every other format gets AAC.
            mediaRecorder.setAudioEncoder("WEBM".equals(format) ? MediaRecorder.AudioEncoder.VORBIS : MediaRecorder.AudioEncoder.AAC);
            mediaRecorder.setAudioEncodingBitRate(intent.getIntExtra("audioBitrate", 128000));
            mediaRecorder.setAudioSamplingRate(intent.getIntExtra("sampleRate", 44100));
        }
        mediaRecorder.prepare();
        // The recorder's surface exists only after prepare, so the display is created here and
        // recording starts right after.
        virtualDisplay = projection.createVirtualDisplay("ScreenRecordService", width, height,
                getResources().getDisplayMetrics().densityDpi, DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR,
                mediaRecorder.getSurface(), null, null);
        mediaRecorder.start();
    }

    /** Error 48 (file-size limit) is a notice: the file is whole, so onDestroy still reports completion. */
    private void fail(int errorCode, String reason) {
        // Any error other than 48 marks the recording as failed, so onDestroy will not report
        // completion.
        failed = errorCode != MAX_FILE_SIZE_REACHED_ERROR;
        Bundle result = new Bundle();
        result.putInt("errorCode", errorCode);
        result.putString("reason", reason);
        send(EVENT_ERROR, result);
        stopSelf();
    }

    private void send(int event, Bundle result) {
        // With no listener in the start intent, events are dropped.
        if (listener != null) {
            listener.send(event, result);
        }
    }

    @Override
    public void onDestroy() {
        // The recorder is stopped before the display, projection and output descriptor are
        // released, so the file is finalized while its output is still open.
        running = false;
        if (mediaRecorder != null) {
            try {
                mediaRecorder.stop();
            } catch (RuntimeException e) {
                // stop throws when nothing was recorded, or after a failed start
                if (!failed) {
                    // This marks the recording as failed, so the completion check further down
                    // does not also report success.
                    fail(GENERAL_ERROR, String.valueOf(e.getMessage()));
                }
            }
            mediaRecorder.release();
        }
        if (virtualDisplay != null) {
            virtualDisplay.release();
        }
        if (projection != null) {
            projection.stop();
        }
        try {
            if (outputFd != null) {
                outputFd.close();
            }
        } catch (Exception ignored) {
        }
        // This runs only if no error other than 48 occurred, including a failed stop just above.
        if (!failed) {
            send(EVENT_COMPLETE, null);
        }
        // The argument true also removes the recording notification.
        stopForeground(true);
        super.onDestroy();
    }
}
