package com.dranoren.DroidRec;

import android.app.Notification;
import android.app.Service;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ServiceInfo;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.MediaRecorder;
import android.media.MediaScannerConnection;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.util.DisplayMetrics;

import java.io.File;

import recorder.RecorderHolder;
import recording.RecordingFlags;
import storage.FileUtils;

/**
 * Bound service of the speed-mode page: records the screen from a granted MediaProjection through
 * a VirtualDisplay into MediaRecorder, with the DroidRecPreferences settings.
 */
public class ScreenRecorder extends Service {
    /** Size factor applied to the native screen size. */
    public static float scale = 1.0f;
    public boolean running;
    public boolean paused;
    private MediaProjection projection;
    private VirtualDisplay virtualDisplay;
    private MediaRecorder mediaRecorder;
    private Uri videoUri;
    private File videoFile;
    private long startedAt;
    private long pausedAt;

    public final class RecorderSession extends Binder {
        public final ScreenRecorder recorder = ScreenRecorder.this;

        public void stopService() {
            recorder.stopRecording();
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return new RecorderSession();
    }

    public void startRecording(int resultCode, Intent data, Notification notification) {
        if (running) return;
        SharedPreferences prefs = getSharedPreferences("DroidRecPreferences", MODE_PRIVATE);
        // Android 14 hands out the projection only to a started media-projection foreground service.
        startService(new Intent(this, ScreenRecorder.class));
        if (Build.VERSION.SDK_INT >= 29) {
            startForeground(1005, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PROJECTION);
        } else {
            startForeground(1005, notification);
        }
        videoUri = null;
        videoFile = null;
        try {
            projection = ((MediaProjectionManager) getSystemService(MEDIA_PROJECTION_SERVICE)).getMediaProjection(resultCode, data);
            DisplayMetrics metrics = getResources().getDisplayMetrics();
            int longSide = Math.max(metrics.widthPixels, metrics.heightPixels);
            int shortSide = Math.min(metrics.widthPixels, metrics.heightPixels);
            String resolution = prefs.getString("resolutionvalue", "Native");
            int target = "Native".equals(resolution) ? (int) (shortSide * scale) : Integer.parseInt(resolution.replaceAll("\\D", ""));
            if (target < shortSide) {
                longSide = longSide * target / shortSide;
                shortSide = target;
            }
            // Encoders want even sizes.
            longSide &= ~1;
            shortSide &= ~1;
            int orientation = prefs.getInt("orientationmode", 0);
            RecorderHolder.SensorTracker tracker = RecorderHolder.sensorTracker;
            boolean landscape = orientation == 2 || (orientation == 0 && (tracker != null && tracker.landscape != null
                    ? tracker.landscape : metrics.widthPixels > metrics.heightPixels));
            int width = landscape ? longSide : shortSide;
            int height = landscape ? shortSide : longSide;
            int fps = Integer.parseInt(prefs.getBoolean("customfps", false) ? prefs.getString("fpsvalue", "60") : "60");
            int bitrate = Integer.parseInt(prefs.getBoolean("custombitrate", false) ? prefs.getString("bitratevalue", "8") : "8");
            boolean mic = prefs.getBoolean("checksoundmic", true);
            boolean playback = prefs.getBoolean("checksoundplayback", true) && Build.VERSION.SDK_INT >= 29;

            mediaRecorder = Build.VERSION.SDK_INT >= 31 ? new MediaRecorder(this) : new MediaRecorder();
            // MediaRecorder takes one audio source: the mic when it is on, else the device's playback mix.
            if (mic || playback) {
                mediaRecorder.setAudioSource(mic ? MediaRecorder.AudioSource.MIC : MediaRecorder.AudioSource.REMOTE_SUBMIX);
            }
            mediaRecorder.setVideoSource(MediaRecorder.VideoSource.SURFACE);
            mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            String name = "DroidRec_" + System.currentTimeMillis();
            if (Build.VERSION.SDK_INT >= 29) {
                videoUri = FileUtils.INSTANCE.createVideoUri(this, name, new ContentValues());
                ParcelFileDescriptor pfd = getContentResolver().openFileDescriptor(videoUri, "rw");
                mediaRecorder.setOutputFile(pfd.getFileDescriptor());
            } else {
                videoFile = new File(RecordingFlags.getPrimaryDir(), name + ".mp4");
                videoFile.getParentFile().mkdirs();
                mediaRecorder.setOutputFile(videoFile.getPath());
            }
            mediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
            if (mic || playback) {
                mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
                mediaRecorder.setAudioSamplingRate(44100);
                mediaRecorder.setAudioEncodingBitRate(128000);
            }
            mediaRecorder.setVideoSize(width, height);
            mediaRecorder.setVideoFrameRate(fps);
            mediaRecorder.setVideoEncodingBitRate(bitrate * 1000000);
            mediaRecorder.prepare();
            if (RecorderHolder.mResultCallback != null) RecorderHolder.mResultCallback.onRecordPrepared();
            projection.registerCallback(new MediaProjection.Callback() {
                @Override
                public void onStop() {
                    stopRecording();
                }
            }, new Handler(Looper.getMainLooper()));
            virtualDisplay = projection.createVirtualDisplay("ScreenRecorder", width, height, metrics.densityDpi,
                    DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR, mediaRecorder.getSurface(), null, null);
            mediaRecorder.start();
            startedAt = SystemClock.elapsedRealtime();
            running = true;
            paused = false;
        } catch (Exception e) {
            release();
            if (videoUri != null) getContentResolver().delete(videoUri, null, null);
            if (RecorderHolder.mResultCallback != null) RecorderHolder.mResultCallback.onRecordError(e);
        }
    }

    public void pause() {
        if (!running || paused) return;
        mediaRecorder.pause();
        paused = true;
        pausedAt = SystemClock.elapsedRealtime();
        if (RecorderHolder.mControlCallback != null) RecorderHolder.mControlCallback.onRecordPause(pausedAt - startedAt);
    }

    public void resume() {
        if (!running || !paused) return;
        mediaRecorder.resume();
        paused = false;
        // The paused span does not count as recorded time.
        startedAt += SystemClock.elapsedRealtime() - pausedAt;
        if (RecorderHolder.mControlCallback != null) RecorderHolder.mControlCallback.onRecordResume(SystemClock.elapsedRealtime() - startedAt);
    }

    public void pauseRecording() {
        pause();
    }

    public void resumeRecording() {
        resume();
    }

    public void stopRecording() {
        if (!running) return;
        running = false;
        try {
            mediaRecorder.stop();
        } catch (RuntimeException e) {
            // A stop right after start leaves no valid file.
        }
        release();
        if (videoUri != null) {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Video.Media.IS_PENDING, 0);
            getContentResolver().update(videoUri, values, null, null);
        } else if (videoFile != null) {
            MediaScannerConnection.scanFile(this, new String[]{videoFile.getPath()}, null, null);
        }
        if (RecorderHolder.mResultCallback != null) RecorderHolder.mResultCallback.onRecordStop();
    }

    private void release() {
        running = false;
        if (mediaRecorder != null) mediaRecorder.release();
        if (virtualDisplay != null) virtualDisplay.release();
        if (projection != null) projection.stop();
        mediaRecorder = null;
        virtualDisplay = null;
        projection = null;
        stopForeground(true);
        stopSelf();
    }
}
