package com.fenlato.screenrecorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.media.MediaRecorder;
import android.os.Environment;
import android.os.Looper;
import android.view.animation.AnimationSet;

import androidx.fragment.app.Fragment;
import androidx.preference.PreferenceManager;

import com.dranoren.DroidRec.ScreenRecorder;
import com.fenlato.screenrecorder.activities.MainActivity;
import com.fenlato.screenrecorder.fragment.FragmentHomeV2;
import com.fenlato.screenrecorder.service.FloatingWidgetService2;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowSettings;

import recorder.RecorderHolder;
import recording.RecordingFlags;

/** Issue 6: the speed-mode home page (FragmentHomeV2), its ScreenRecorder and SettingsPanel. */
@RunWith(RobolectricTestRunner.class)
public class SpeedModeTest {
    private Application app;
    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    private FragmentHomeV2 home;
    private TestDevice.Media media;
    private SharedPreferences rec;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        ShadowEnvironment.setExternalStorageDirectory(
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES).getParentFile().toPath());
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("prefs_use_speed_mode", true).commit();
        rec = app.getSharedPreferences("DroidRecPreferences", Context.MODE_PRIVATE);
        media = TestDevice.installMediaStore();
        bindable(ScreenRecorder.class);
        bindable(FloatingWidgetService2.class);
    }

    /** The host hands a bound service's binder to the connection, as the system does. */
    private void bindable(Class<? extends android.app.Service> cls) {
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, cls),
                new ComponentName(app, cls), Robolectric.buildService(cls).create().get().onBind(null));
    }

    @After
    public void tearDown() {
        if (controller != null) controller.pause().stop().destroy();
        RecorderHolder.session = null;
        RecordingFlags.pendingStart = false;
    }

    private static void idle(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    private void open() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        idle(1);
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof FragmentHomeV2) home = (FragmentHomeV2) f;
        }
        assertNotNull("speed mode shows FragmentHomeV2 on page 0", home);
    }

    /** Answers the newest permission request as the user does. */
    private void answerPermission(String permission, boolean grant) {
        ShadowActivity.PermissionsRequest req = shadowOf(activity).getLastRequestedPermission();
        assertEquals(permission, req.requestedPermissions[0]);
        if (grant) shadowOf(app).grantPermissions(permission);
        activity.onRequestPermissionsResult(req.requestCode, req.requestedPermissions,
                new int[]{grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED});
        idle(0);
    }

    private Intent consentAsked() {
        ShadowActivity.IntentForResult asked = shadowOf(activity).getNextStartedActivityForResult();
        assertNotNull("the screen-capture consent is asked", asked);
        return asked.intent;
    }

    @Test
    public void record_permissionsConsentCountdownThenScreenRecorderRecords() {
        ShadowSettings.setCanDrawOverlays(true);
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("prefs_float_check", true).commit();
        rec.edit().putBoolean("checksoundmic", true).putString("resolutionvalue", "720p")
                .putBoolean("customfps", true).putString("fpsvalue", "30")
                .putBoolean("custombitrate", true).putString("bitratevalue", "4").putInt("orientationmode", 1).commit();
        open();
        home.getRecordButton().binding.launchButton.performClick();
        answerPermission(Manifest.permission.RECORD_AUDIO, true);
        Intent consent = consentAsked();
        shadowOf(activity).receiveResult(consent, Activity.RESULT_OK, TestDevice.grantedConsent());
        // Robolectric's view-animation runner sizes an animation by the view's parent as a View; the
        // countdown text is an overlay window's root, so its tick animation comes pre-sized.
        home.getFloatingPanel().getController().animationSet = new AnimationSet(false) {
            @Override public boolean isInitialized() { return true; }
        };
        idle(1);
        ScreenRecorder recorder = RecorderHolder.session.recorder;
        assertEquals("2", home.getFloatingPanel().getCountdownText().getText().toString());
        assertFalse("nothing records during the countdown", recorder.running);
        idle(2);
        assertFalse(home.getFloatingPanel().getCountdownText().isAttachedToWindow());
        idle(1);
        assertTrue(recorder.running);
        assertEquals(3, home.getRecordButton().mode - 0 + 1);
    }
}
