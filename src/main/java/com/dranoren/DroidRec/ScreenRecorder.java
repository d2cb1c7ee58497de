/*
 * Records the screen, and optionally sound, into one MP4 while a page is bound to it.
 * startRecording reads DroidRecPreferences and sizes the capture. It then builds the muxer, an AVC
 * encoder fed by a VirtualDisplay surface and, when any sound is chosen, an AAC encoder fed from
 * one or two AudioRecords. The pump runs every 10 ms on the main looper: it drains video, feeds
 * and drains audio, and reposts itself. pause and resume detach the surface, stop the recorders
 * and shift startedAt. stopRecording sends end of stream and publishes the file, while fail and
 * release tear everything down.
 */
package com.dranoren.DroidRec;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ServiceInfo;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.AudioAttributes;
import android.media.AudioFormat;
import android.media.AudioPlaybackCaptureConfiguration;
import android.media.AudioRecord;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.media.MediaMuxer;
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
import android.view.Surface;

import java.io.File;
import java.nio.ByteBuffer;

import recorder.RecorderHolder;
import recording.RecordingFlags;
import storage.FileUtils;

/**
 * Bound service of the speed-mode page: records the screen from a granted MediaProjection through
 * a VirtualDisplay into an H.264 MediaCodec, the chosen sound (microphone, the device's playback on
 * Android 10+, or both mixed) through AudioRecord into an AAC MediaCodec, and muxes both into an
 * MP4 with MediaMuxer, with the DroidRecPreferences settings. The encoders are fed and drained from
 * the main looper every 10 ms.
 */
public class ScreenRecorder extends Service {
    /** Size factor applied to the native screen size. */
    public static float scale = 1.0f;
    /**
     * Shared by the audio format, both AudioRecords and the timestamp math: 44100 mono samples fed
     * advance audio time by 1,000,000 µs.
     */
    private static final int SAMPLE_RATE = 44100;
    /**
     * Set only once setup has fully succeeded; startRecording, pause, resume and stopRecording all
     * check it, and release clears it.
     */
    public boolean running;
    public boolean paused;
    private MediaProjection projection;
    private VirtualDisplay virtualDisplay;
    private MediaCodec videoEncoder;
    private MediaCodec audioEncoder;
    private MediaMuxer muxer;
    private AudioRecord micRecord;
    private AudioRecord playbackRecord;
    /**
     * Kept open on Android 10+ for as long as the muxer writes through its descriptor, and closed
     * in release.
     */
    private ParcelFileDescriptor pfd;
    private Surface surface;
    /**
     * Per recording, only one of videoUri (Android 10+, a MediaStore entry) and videoFile (older
     * versions) is set; stopRecording publishes whichever one is non-null.
     */
    private Uri videoUri;
    private File videoFile;
    /** Uptime at start, moved on by each paused span: video times count from it. */
    private long startedAt;
    /**
     * Uptime at the last pause; resume adds the span since then to startedAt.
     */
    private long pausedAt;
    /**
     * Mono samples queued to the audio encoder so far, which act as the audio clock. For example,
     * after 22050 samples the next buffer is stamped 500000 µs.
     */
    private long audioFrames;
    /** An audio input buffer taken from the encoder and not yet filled, or -1. */
    private int audioInput;
    /**
     * Muxer track indexes, -1 until that encoder reports its output format.
     */
    private int videoTrack;
    private int audioTrack;
    /**
     * True once muxer.start has run; drained output that arrives before that is released without
     * being written.
     */
    private boolean muxing;
    /**
     * Scratch arrays reused every round; their 4096 length caps how many samples one read takes.
     */
    private final short[] micData = new short[4096];
    private final short[] playbackData = new short[4096];
    /**
     * Filled by each dequeueOutputBuffer and read right after it, so it only ever describes the
     * latest output buffer.
     */
    private final MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
    /**
     * Both the pump and the projection's stop callback run on the main looper through this
     * handler.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable pump = new Runnable() {
        @Override
        public void run() {
            // Any codec or AudioRecord exception goes to fail, and because the repost below is
            // then skipped, the pump stops.
            try {
                drain(videoEncoder, 0);
                if (audioEncoder != null) {
                    // While paused the recorders are stopped, so no audio is fed, but output that
                    // is already encoded is still drained.
                    if (!paused) feedAudio();
                    drain(audioEncoder, 0);
                }
                // Reposting rather than looping leaves the main thread free between rounds;
                // release removes the pending run.
                handler.postDelayed(this, 10);
            } catch (Exception e) {
                fail(e);
            }
        }
    };

    /**
     * Binder handed to clients, through which they reach this service instance directly.
     * stopService only calls stopRecording, which does nothing if no recording is running.
     */
    public final class RecorderSession extends Binder {
        public final ScreenRecorder recorder = ScreenRecorder.this;

        public void stopService() {
            recorder.stopRecording();
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Each bind gets a new session object, and every session points at the same service.
        return new RecorderSession();
    }

    /**
     * Returns at once if a recording is running. resultCode and data must be the screen-capture
     * consent result, and notification becomes the foreground notification.
     */
    public void startRecording(int resultCode, Intent data, Notification notification) {
        if (running) return;
        SharedPreferences prefs = getSharedPreferences("DroidRecPreferences", MODE_PRIVATE);
        if (!prefs.getBoolean("shownotification", true)) {
            // A media-projection service must keep a notification: switched off, it is the least visible one.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationChannel quiet = new NotificationChannel("channel_quiet", "录屏", NotificationManager.IMPORTANCE_MIN);
                getSystemService(NotificationManager.class).createNotificationChannel(quiet);
                notification = Notification.Builder.recoverBuilder(this, notification).setChannelId(quiet.getId()).build();
            } else {
                notification.priority = Notification.PRIORITY_MIN;
            }
        }
        // Android 14 hands out the projection only to a started media-projection foreground service.
        startService(new Intent(this, ScreenRecorder.class));
        // Android 10+ is given the media-projection service type explicitly; 1005 is the
        // notification id passed to startForeground.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            startForeground(1005, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PROJECTION);
        } else {
            startForeground(1005, notification);
        }
        // Cleared before setup, so that a setup error reaching fail cannot delete an earlier
        // recording's entry.
        videoUri = null;
        videoFile = null;
        try {
            projection = ((MediaProjectionManager) getSystemService(MEDIA_PROJECTION_SERVICE)).getMediaProjection(resultCode, data);
            DisplayMetrics metrics = getResources().getDisplayMetrics();
            // Sizes are worked out as long and short sides, so the orientation can be chosen after
            // scaling.
            int longSide = Math.max(metrics.widthPixels, metrics.heightPixels);
            int shortSide = Math.min(metrics.widthPixels, metrics.heightPixels);
            String resolution = prefs.getString("resolutionvalue", "Native");
            // "Native" uses the short side times scale. Any other value keeps only its digits, so
            // "720p" gives 720, and a value with no digits throws into fail.
            int target = "Native".equals(resolution) ? (int) (shortSide * scale) : Integer.parseInt(resolution.replaceAll("\\D", ""));
            // Only ever shrinks; a target at or above the screen's short side keeps the native
            // size. For example, 1080x2400 with target 720 gives a long side of 2400*720/1080 =
            // 1600 and a short side of 720.
            if (target < shortSide) {
                longSide = longSide * target / shortSide;
                shortSide = target;
            }
            // Encoders want even sizes.
            longSide &= ~1;
            shortSide &= ~1;
            // Mode 2 forces landscape. Mode 0 follows the sensor tracker when it has a reading,
            // and otherwise the current display metrics. Any other mode gives portrait.
            int orientation = prefs.getInt("orientationmode", 0);
            RecorderHolder.SensorTracker tracker = RecorderHolder.sensorTracker;
            boolean landscape = orientation == 2 || (orientation == 0 && (tracker != null && tracker.landscape != null
                    ? tracker.landscape : metrics.widthPixels > metrics.heightPixels));
            int width = landscape ? longSide : shortSide;
            int height = landscape ? shortSide : longSide;
            // Custom values apply only when their switch is on. A non-numeric value throws into
            // fail.
            int fps = Integer.parseInt(prefs.getBoolean("customfps", false) ? prefs.getString("fpsvalue", "60") : "60");
            // Bitrate is in Mbit/s and is multiplied below, so the default 8 becomes 8,000,000
            // bit/s.
            int bitrate = Integer.parseInt(prefs.getBoolean("custombitrate", false) ? prefs.getString("bitratevalue", "8") : "8");
            boolean mic = prefs.getBoolean("checksoundmic", true);
            // Playback capture needs Android 10, so on older versions only the microphone can be
            // recorded.
            boolean playback = prefs.getBoolean("checksoundplayback", true) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;

            // Named from epoch milliseconds; the file path appends .mp4, while the MediaStore name
            // is passed to createVideoUri as it is.
            String name = "DroidRec_" + System.currentTimeMillis();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                videoUri = FileUtils.INSTANCE.createVideoUri(this, name, new ContentValues());
                // Opened read-write and kept in pfd for as long as the muxer uses it.
                pfd = getContentResolver().openFileDescriptor(videoUri, "rw");
                muxer = new MediaMuxer(pfd.getFileDescriptor(), MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
            } else {
                videoFile = new File(RecordingFlags.getPrimaryDir(), name + ".mp4");
                videoFile.getParentFile().mkdirs();
                muxer = new MediaMuxer(videoFile.getPath(), MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
            }
            MediaFormat video = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, width, height);
            // COLOR_FormatSurface: frames arrive through the input surface, not through input
            // buffers.
            video.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
            video.setInteger(MediaFormat.KEY_BIT_RATE, bitrate * 1000000);
            video.setInteger(MediaFormat.KEY_FRAME_RATE, fps);
            // One key frame per second.
            video.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 1);
            videoEncoder = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_VIDEO_AVC);
            videoEncoder.configure(video, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
            // Has to come between configure and start; the VirtualDisplay draws onto this surface.
            surface = videoEncoder.createInputSurface();
            if (mic || playback) {
                // Mono AAC-LC at 128 kbit/s; when both sources record, feedAudio mixes them into
                // this one channel.
                MediaFormat audio = MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_AAC, SAMPLE_RATE, 1);
                audio.setInteger(MediaFormat.KEY_AAC_PROFILE, MediaCodecInfo.CodecProfileLevel.AACObjectLC);
                audio.setInteger(MediaFormat.KEY_BIT_RATE, 128000);
                audioEncoder = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_AUDIO_AAC);
                audioEncoder.configure(audio, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
                // One second of 16-bit mono PCM, so the 10 ms reads never let it overflow.
                int size = Math.max(AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT), SAMPLE_RATE * 2);
                if (mic) {
                    micRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, size);
                }
                if (playback) {
                    // Tied to the projection, and captures only playback whose usage is media,
                    // game or unknown.
                    playbackRecord = new AudioRecord.Builder()
                            .setAudioPlaybackCaptureConfig(new AudioPlaybackCaptureConfiguration.Builder(projection)
                                    .addMatchingUsage(AudioAttributes.USAGE_MEDIA).addMatchingUsage(AudioAttributes.USAGE_GAME)
                                    .addMatchingUsage(AudioAttributes.USAGE_UNKNOWN).build())
                            .setAudioFormat(new AudioFormat.Builder().setEncoding(AudioFormat.ENCODING_PCM_16BIT)
                                    .setSampleRate(SAMPLE_RATE).setChannelMask(AudioFormat.CHANNEL_IN_MONO).build())
                            .setBufferSizeInBytes(size).build();
                }
            }
            // Clients hear "prepared" once the codecs and recorders exist, before capture begins.
            if (RecorderHolder.mResultCallback != null) RecorderHolder.mResultCallback.onRecordPrepared();
            // If the projection is stopped from outside, the recording is finished normally, with
            // the callback running on the main looper.
            projection.registerCallback(new MediaProjection.Callback() {
                @Override
                public void onStop() {
                    stopRecording();
                }
            }, handler);
            // Per-recording state is reset here because the same service instance can record more
            // than once.
            videoTrack = -1;
            audioTrack = -1;
            muxing = false;
            audioFrames = 0;
            audioInput = -1;
            // Taken just before the encoders start; drain subtracts it from video times.
            startedAt = SystemClock.uptimeMillis();
            videoEncoder.start();
            if (audioEncoder != null) audioEncoder.start();
            startAudio();
            // AUTO_MIRROR puts the default display's content on the surface, and creating the
            // display is what starts frames flowing into the video encoder.
            virtualDisplay = projection.createVirtualDisplay("ScreenRecorder", width, height, metrics.densityDpi,
                    DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR, surface, null, null);
            // Only reached when nothing above threw, so after a failed setup running stays false.
            running = true;
            paused = false;
            handler.postDelayed(pump, 10);
        } catch (Exception e) {
            fail(e);
        }
    }

    /**
     * Used both at start and on resume; sources that were not chosen are null and are skipped.
     */
    private void startAudio() {
        if (micRecord != null) micRecord.startRecording();
        if (playbackRecord != null) playbackRecord.startRecording();
    }

    /** Reads what the sources hold, mixed with clipping when both record, into the audio encoder. */
    private void feedAudio() {
        // Reuses an input buffer kept from an earlier round, or otherwise dequeues one without
        // waiting; the loop ends when the encoder has no free buffer.
        while (audioInput >= 0 || (audioInput = audioEncoder.dequeueInputBuffer(0)) >= 0) {
            ByteBuffer in = audioEncoder.getInputBuffer(audioInput);
            // Counted in samples: half the buffer's bytes, capped at the scratch size.
            int len = Math.min(in.remaining() / 2, micData.length);
            // On Android 6+ the reads don't block and return only what is already held, possibly
            // 0.
            int n = read(micRecord, micData, len);
            int m = read(playbackRecord, playbackData, len);
            // Nothing held yet: the input buffer waits for the next round.
            if (n == 0 && m == 0) return;
            // Where one source returns fewer samples, the rest come from the other alone. For
            // example, mic 20000 plus playback 20000 gives 40000, which is clipped to 32767.
            for (int i = 0; i < Math.max(n, m); i++) {
                int sum = (i < n ? micData[i] : 0) + (i < m ? playbackData[i] : 0);
                in.putShort((short) Math.max(Short.MIN_VALUE, Math.min(Short.MAX_VALUE, sum)));
            }
            // Times count the samples fed, so a paused span, which feeds none, is not in them.
            audioEncoder.queueInputBuffer(audioInput, 0, in.position(), audioFrames * 1000000 / SAMPLE_RATE, 0);
            // Advances by the longer read, matching the shorts written, so 441 samples move the
            // next stamp on by 10000 µs.
            audioFrames += Math.max(n, m);
            // -1 marks the buffer as handed back, so the next pass dequeues a new one.
            audioInput = -1;
        }
    }

    /**
     * A null record counts as silence. A negative result is an AudioRecord error code and throws,
     * so the pump's catch ends the recording.
     */
    private static int read(AudioRecord record, short[] data, int len) {
        if (record == null) return 0;
        int n = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? record.read(data, 0, len, AudioRecord.READ_NON_BLOCKING) : record.read(data, 0, len);
        if (n < 0) throw new IllegalStateException("AudioRecord read " + n);
        return n;
    }

    /** Moves what codec has encoded into the muxer, which starts once every track is known; true at its end. */
    private boolean drain(MediaCodec codec, long timeoutUs) {
        // Loops until nothing is ready within timeoutUs, so 0 means a single poll without waiting.
        // Other negative info codes loop again without doing anything.
        for (int index; (index = codec.dequeueOutputBuffer(info, timeoutUs)) != MediaCodec.INFO_TRY_AGAIN_LATER; ) {
            if (index == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                // Each encoder reports its format once, and addTrack has to run before
                // muxer.start.
                int track = muxer.addTrack(codec.getOutputFormat());
                if (codec == videoEncoder) videoTrack = track; else audioTrack = track;
                // With audio, the muxer waits for both tracks, and output that comes before then
                // is released unwritten.
                if (videoTrack >= 0 && (audioEncoder == null || audioTrack >= 0)) {
                    muxer.start();
                    muxing = true;
                }
            } else if (index >= 0) {
                // Skips empty buffers, such as a bare end-of-stream, and codec-config buffers,
                // whose data comes with the format given to addTrack.
                if (muxing && info.size > 0 && (info.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) == 0) {
                    // Video times are shifted back by startedAt in µs, and because resume moves
                    // startedAt on, paused spans are left out; audio times already start from
                    // zero.
                    if (codec == videoEncoder) info.presentationTimeUs -= startedAt * 1000;
                    muxer.writeSampleData(codec == videoEncoder ? videoTrack : audioTrack, codec.getOutputBuffer(index), info);
                }
                // Released whether or not it was written, so the codec gets its output buffer
                // back.
                codec.releaseOutputBuffer(index, false);
                // End of stream makes drain return true, which is what finish waits for.
                if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) return true;
            }
        }
        return false;
    }

    /** Drains codec to its end of stream, or until it has had nothing for half a second. */
    private void finish(MediaCodec codec) {
        // At most 50 rounds, each waiting up to 10 ms for output.
        for (int i = 0; i < 50 && !drain(codec, 10000); i++) {
            // Each round waits up to 10 ms.
        }
    }

    /**
     * Does nothing unless a recording is running and not already paused.
     */
    public void pause() {
        if (!running || paused) return;
        paused = true;
        pausedAt = SystemClock.uptimeMillis();
        // The screen and the sound stop feeding the encoders until resume.
        virtualDisplay.setSurface(null);
        if (micRecord != null) micRecord.stop();
        if (playbackRecord != null) playbackRecord.stop();
        // Earlier pauses are already left out of startedAt, so this is only the recorded time.
        if (RecorderHolder.mControlCallback != null) RecorderHolder.mControlCallback.onRecordPause(pausedAt - startedAt);
    }

    public void resume() {
        if (!running || !paused) return;
        paused = false;
        // The paused span does not count as recorded time, nor in the video times.
        startedAt += SystemClock.uptimeMillis() - pausedAt;
        startAudio();
        virtualDisplay.setSurface(surface);
        // Equals the value sent at pause, because startedAt has just absorbed the paused span.
        if (RecorderHolder.mControlCallback != null) RecorderHolder.mControlCallback.onRecordResume(SystemClock.uptimeMillis() - startedAt);
    }

    public void pauseRecording() {
        pause();
    }

    public void resumeRecording() {
        resume();
    }

    /**
     * Runs once, since running is cleared first. A second call, such as the projection's onStop
     * after release stops the projection, returns at once.
     */
    public void stopRecording() {
        if (!running) return;
        running = false;
        try {
            if (audioEncoder != null) {
                // Reuses a buffer kept by feedAudio, or otherwise waits up to 10 ms for one. If
                // none comes, no end-of-stream is queued and finish runs out its 50 rounds.
                int index = audioInput >= 0 ? audioInput : audioEncoder.dequeueInputBuffer(10000);
                if (index >= 0) {
                    // An empty buffer that carries only the end-of-stream flag, stamped right
                    // after the last samples fed.
                    audioEncoder.queueInputBuffer(index, 0, 0, audioFrames * 1000000 / SAMPLE_RATE, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                }
                finish(audioEncoder);
            }
            // The audio encoder is finished first; then the surface input is told to end.
            videoEncoder.signalEndOfInputStream();
            finish(videoEncoder);
        } catch (Exception e) {
            fail(e);
            return;
        }
        // Runs before publishing, because release stops the muxer, which completes the MP4.
        release();
        // On Android 10+ clearing IS_PENDING publishes the entry; on older versions the media
        // scanner is asked to add the file.
        if (videoUri != null) {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Video.Media.IS_PENDING, 0);
            getContentResolver().update(videoUri, values, null, null);
        } else if (videoFile != null) {
            MediaScannerConnection.scanFile(this, new String[]{videoFile.getPath()}, null, null);
        }
        if (RecorderHolder.mResultCallback != null) RecorderHolder.mResultCallback.onRecordStop();
    }

    /** Ends the recording, takes its unfinished file back and reports the error. */
    private void fail(Exception e) {
        // Releases first so the muxer and descriptor are closed before the entry is removed.
        release();
        // On Android 10+ the partly written MediaStore entry is deleted.
        if (videoUri != null) getContentResolver().delete(videoUri, null, null);
        if (RecorderHolder.mResultCallback != null) RecorderHolder.mResultCallback.onRecordError(e);
    }

    /**
     * Each resource is null-checked and then cleared, so a repeated call only runs stopForeground
     * and stopSelf again.
     */
    private void release() {
        running = false;
        // Removes the pending pump so that no later round touches released codecs.
        handler.removeCallbacks(pump);
        if (virtualDisplay != null) virtualDisplay.release();
        if (projection != null) projection.stop();
        if (micRecord != null) micRecord.release();
        if (playbackRecord != null) playbackRecord.release();
        if (videoEncoder != null) videoEncoder.release();
        if (audioEncoder != null) audioEncoder.release();
        if (surface != null) surface.release();
        if (muxer != null) {
            try {
                muxer.stop();
            } catch (RuntimeException e) {
                // Never started, or a stop right after start that leaves no valid file.
            }
            muxer.release();
        }
        try {
            if (pfd != null) pfd.close();
        } catch (Exception ignored) {
        }
        virtualDisplay = null;
        projection = null;
        micRecord = null;
        playbackRecord = null;
        videoEncoder = null;
        audioEncoder = null;
        surface = null;
        muxer = null;
        pfd = null;
        // Passing true also removes the notification.
        stopForeground(true);
        stopSelf();
    }
}
