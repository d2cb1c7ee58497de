package com.fenlato.screenrecorder;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Intent;
import android.media.MediaRecorder;
import android.os.Looper;

import androidx.fragment.app.Fragment;

import com.fenlato.screenrecorder.activities.MainActivity;
import com.fenlato.screenrecorder.fragment.FragmentHome;
import com.recorder.hbrecorder.ScreenRecordService;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowView;

/** The classic home page (issue 5), driven from MainActivity's home tab with default prefs. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    Application app;
    TestDevice.Media media;
    ActivityController<MainActivity> controller;
    MainActivity main;
    FragmentHome home;
    ServiceController<ScreenRecordService> service;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        media = TestDevice.installMediaStore();
        ShadowSettings.setCanDrawOverlays(true);
        // The legacy animation runner cannot animate a window's root view (the countdown overlay).
        ShadowView.setUseRealViewAnimations(true);
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        idle(1);
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof FragmentHome) home = (FragmentHome) f;
        }
    }

    @After
    public void tearDown() {
        if (service != null && ScreenRecordService.running) service.destroy();
        controller.pause().stop().destroy();
        ShadowView.setUseRealViewAnimations(false);
    }

    static void idle(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /** Tap record, grant the mic, grant the capture consent, wait out the countdown, run the service. */
    MediaRecorder record() throws Exception {
        home.getRecordButton().binding.launchButton.performClick();
        ShadowActivity.PermissionsRequest req = shadowOf(main).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.RECORD_AUDIO}, req.requestedPermissions);
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        main.onRequestPermissionsResult(req.requestCode, req.requestedPermissions, new int[]{0});
        idle(1);
        Intent consent = shadowOf(main).getNextStartedActivityForResult().intent;
        shadowOf(main).receiveResult(consent, Activity.RESULT_OK, TestDevice.grantedConsent());
        idle(5);
        Intent started;
        do {
            started = shadowOf(app).getNextStartedService();
        } while (started != null && !ScreenRecordService.class.getName().equals(started.getComponent().getClassName()));
        assertNotNull("recorder service not started", started);
        service = Robolectric.buildService(ScreenRecordService.class, started).create().startCommand(0, 1);
        idle(1);
        java.lang.reflect.Field f = ScreenRecordService.class.getDeclaredField("mediaRecorder");
        f.setAccessible(true);
        return (MediaRecorder) f.get(service.get());
    }

    @Test
    public void recordStartsRecorderWithDefaultSettings() throws Exception {
        ShadowMediaRecorder rec = Shadow.extract(record());
        assertEquals(ShadowMediaRecorder.STATE_RECORDING, rec.getState());
        System.out.println("size=" + rec.getVideoWidth() + "x" + rec.getVideoHeight() + " fps=" + rec.getVideoFrameRate()
                + " br=" + rec.getVideoEncodingBitRate() + " src=" + rec.getAudioSource() + " fd=" + rec.getOutputFileDescriptor()
                + " rows=" + media.rows);
        NotificationManager nm = (NotificationManager) app.getSystemService(Application.NOTIFICATION_SERVICE);
        assertNotNull(shadowOf(nm).getNotification(1005));
        assertEquals(2, home.getRecordButton().mode);
    }
}
