/*
 * Takes one screenshot per start. onStartCommand goes foreground, turns the consent result extras
 * into a MediaProjection, and mirrors the screen at full display size into an ImageReader whose
 * surface backs a VirtualDisplay. The first frame calls saveImage on the main thread, which writes
 * the PNG and calls stopSelf. onDestroy then releases the display, reader and projection that
 * onStartCommand kept in the fields. newIntent builds the start intent with the three extras
 * onStartCommand reads back.
 */
package com.fenlato.screenrecorder.service;

import android.app.Notification;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.hardware.display.VirtualDisplay;
import android.media.Image;
import android.media.ImageReader;
import android.media.MediaScannerConnection;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.util.Log;

import androidx.core.util.Pair;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import recorder.NotificationHelper;

/**
 * Captures the screen once from a granted projection into an ImageReader and saves it as a PNG in
 * the Pictures folder.
 */
public class ImageRecordService extends Service {
    private MediaProjection projection;
    private VirtualDisplay virtualDisplay;
    private ImageReader imageReader;

    /** flags are the VirtualDisplay flags the capture display is created with. */
    public static Intent newIntent(Context context, int resultCode, Intent data, int flags) {
        // The extra keys here must match the ones onStartCommand reads.
        return new Intent(context, ImageRecordService.class).putExtra("resultCode", resultCode)
                .putExtra("data", data).putExtra("flags", flags);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Pair<Integer, Notification> notification = NotificationHelper.createNotification(this);
        // On Android 10 and later the service must already be in the foreground with the media
        // projection type before getMediaProjection is called, so this step comes first.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            startForeground(notification.first, notification.second, ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PROJECTION);
        } else {
            startForeground(notification.first, notification.second);
        }
        Handler handler = new Handler(Looper.getMainLooper());
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        projection = ((MediaProjectionManager) getSystemService(MEDIA_PROJECTION_SERVICE))
                .getMediaProjection(intent.getIntExtra("resultCode", 0), intent.getParcelableExtra("data"));
        // Two buffers are enough because saveImage closes each frame as soon as its pixels are
        // copied.
        imageReader = ImageReader.newInstance(metrics.widthPixels, metrics.heightPixels, PixelFormat.RGBA_8888, 2);
        imageReader.setOnImageAvailableListener(this::saveImage, handler);
        // The callback is empty, but recent Android releases refuse createVirtualDisplay until a
        // callback is registered.
        projection.registerCallback(new MediaProjection.Callback() {
        }, handler);
        virtualDisplay = projection.createVirtualDisplay("ImageRecordService", metrics.widthPixels, metrics.heightPixels,
                metrics.densityDpi, intent.getIntExtra("flags", 0), imageReader.getSurface(), null, null);
        return START_NOT_STICKY;
    }

    private void saveImage(ImageReader reader) {
        Image image = reader.acquireNextImage();
        // With no new frame this returns without stopping, and the next callback tries again.
        if (image == null) return;
        int width = image.getWidth();
        int height = image.getHeight();
        Image.Plane plane = image.getPlanes()[0];
        // Rows may be padded, so the bitmap is as wide as a row and cropped afterwards.
        Bitmap bitmap = Bitmap.createBitmap(plane.getRowStride() / plane.getPixelStride(), height, Bitmap.Config.ARGB_8888);
        bitmap.copyPixelsFromBuffer(plane.getBuffer());
        // The pixels now live in the bitmap, so the frame goes back to the reader at once.
        image.close();
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        dir.mkdirs();
        // The millisecond timestamp keeps shots taken in a row from overwriting each other.
        File file = new File(dir, "Screenshot_" + System.currentTimeMillis() + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // This crops the padding away. For example, width 1080 with a row stride of 4352 bytes
            // and a pixel stride of 4 gives a 1088-pixel-wide bitmap, cropped here to 1080.
            Bitmap.createBitmap(bitmap, 0, 0, width, height).compress(Bitmap.CompressFormat.PNG, 100, out);
            // The scan adds the file to the media store so galleries list it.
            MediaScannerConnection.scanFile(this, new String[]{file.getPath()}, null, null);
        } catch (IOException e) {
            Log.e("ImageRecordService", e.toString());
        }
        // This runs even after a failed write, so the first frame that is read always ends the
        // service.
        stopSelf();
    }

    @Override
    public void onDestroy() {
        if (virtualDisplay != null) virtualDisplay.release();
        if (imageReader != null) imageReader.close();
        if (projection != null) projection.stop();
        super.onDestroy();
    }
}
