/*
 * Robolectric tests for the speed-mode home page, the ScreenRecorder service it starts and the
 * SettingsPanel. setUp turns speed mode on, places external storage, installs a fake media store,
 * makes both services bindable and wraps the audio service so playback capture is allowed. Each
 * test calls open() or record(), drives the UI by clicks, events and slides, then checks the
 * recorder prefs, the recorder reached through RecorderHolder.session, notifications, dialogs,
 * started activities and the bytes the recording wrote. tearDown destroys the activity and clears
 * the static recorder state, so no test sees another's session.
 */
package com.fenlato.screenrecorder;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.IAudioService;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.media.MediaRecorder;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationSet;
import android.widget.PopupWindow;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dranoren.DroidRec.ScreenRecorder;
import com.dranoren.DroidRec.SettingsFragment;
import com.dranoren.DroidRec.SettingsPanel;
import com.dranoren.DroidRec.widget.AudioSettingBottomSheetDialog;
import com.dranoren.DroidRec.widget.DefinitionSettingsBottomSheetDialog;
import com.dranoren.DroidRec.widget.OrientationSettingBottomSheetDialog;
import com.fenlato.screenrecorder.activities.MainActivity;
import com.fenlato.screenrecorder.activities.RequestMediaActivity;
import com.fenlato.screenrecorder.databinding.LayoutHomeCardV2Binding;
import com.fenlato.screenrecorder.fragment.FragmentHomeV2;
import com.fenlato.screenrecorder.fragment.FragmentMine;
import com.fenlato.screenrecorder.service.FloatingWidgetService;
import com.fenlato.screenrecorder.service.FloatingWidgetService2;
import com.fenlato.screenrecorder.view.recordview.RecordButton;
import com.warkiz.widget.IndicatorSeekBar;

import java.lang.reflect.Proxy;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.util.ReflectionHelpers;

import event.ActionEvent;
import event.EventCode;
import notification.NotificationHelper;
import recorder.RecorderHolder;
import recording.RecordingFlags;

/** The speed-mode home page (FragmentHomeV2), its ScreenRecorder and SettingsPanel. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class SpeedModeTest {
    private Application app;
    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    private FragmentHomeV2 home;
    /**
     * Fake MediaStore from TestDevice; its rows and files hold the metadata and bytes a recording
     * wrote.
     */
    private TestDevice.Media media;
    /**
     * The recorder's own prefs file, separate from the default prefs that hold the speed-mode and
     * floating switches.
     */
    private SharedPreferences rec;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Makes the root of the public Movies directory the external storage directory, so the
        // Movies folder lies under the storage root the code sees.
        ShadowEnvironment.setExternalStorageDirectory(
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES).getParentFile().toPath());
        // commit writes synchronously, so the flag is set before open() builds the activity that
        // reads it.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("prefs_use_speed_mode", true).commit();
        rec = app.getSharedPreferences("DroidRecPreferences", Context.MODE_PRIVATE);
        media = TestDevice.installMediaStore();
        bindable(ScreenRecorder.class);
        bindable(FloatingWidgetService2.class);
        // The audio service grants the playback-capture policy, which Robolectric's refuses.
        Object audio = ReflectionHelpers.callStaticMethod(AudioManager.class, "getService");
        // registerAudioPolicy answers with the non-null string "capture"; every other call is
        // forwarded by reflection to the audio service fetched above.
        ReflectionHelpers.setStaticField(AudioManager.class, "sService", Proxy.newProxyInstance(IAudioService.class.getClassLoader(),
                new Class<?>[]{IAudioService.class}, (p, m, a) -> m.getName().equals("registerAudioPolicy") ? "capture" : m.invoke(audio, a)));
    }

    /** The host hands a bound service's binder to the connection, as the system does. */
    private void bindable(Class<? extends android.app.Service> cls) {
        // Each bind of an intent for cls receives the binder of the single instance created here.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, cls),
                new ComponentName(app, cls), Robolectric.buildService(cls).create().get().onBind(null));
    }

    @After
    public void tearDown() {
        // Set only by open(); a second open in the same test replaces it, so only the latest
        // activity is torn down here.
        if (controller != null) controller.pause().stop().destroy();
        // These statics outlive a test; clearing them keeps the next test from finding an old
        // session or a pending start.
        RecorderHolder.session = null;
        RecordingFlags.pendingStart = false;
    }

    private static void idle(int seconds) {
        // With 0 seconds this runs only tasks already due, without moving the clock.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    private void open() {
        // setup runs create, start and resume; the one second of idling lets the pager attach its
        // fragments before page looks for them.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        idle(1);
        home = page(FragmentHomeV2.class);
        assertNotNull("speed mode shows FragmentHomeV2 on page 0", home);
    }

    private <T> T page(Class<T> cls) {
        // Returns the first fragment of the activity's manager that is an instance of cls, or null
        // when none is.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (cls.isInstance(f)) return cls.cast(f);
        }
        return null;
    }

    /** Answers the newest permission request as the user does. */
    private void answerPermission(String permission, boolean grant) {
        ShadowActivity.PermissionsRequest req = shadowOf(activity).getLastRequestedPermission();
        // Only the first requested permission is checked, since each request here asks for one.
        assertEquals(permission, req.requestedPermissions[0]);
        if (grant) shadowOf(app).grantPermissions(permission);
        // Builds the result intent the platform's permission screen returns; the
        // "@android:requestPermissions:" prefix makes the activity route it to its
        // permission-result callback rather than onActivityResult.
        Intent answer = new Intent().putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", req.requestedPermissions)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS",
                        new int[]{grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED});
        shadowOf(activity).internalCallDispatchActivityResult("@android:requestPermissions:", req.requestCode,
                Activity.RESULT_OK, answer);
        idle(0);
    }

    private Intent consentAsked() {
        // Removes the request from the queue; a null here means nothing asked for consent, and the
        // dereference below then fails the test.
        ShadowActivity.IntentForResult asked = shadowOf(activity).getNextStartedActivityForResult();
        assertTrue("the screen-capture consent is asked", asked.intent.getComponent().getClassName().contains("MediaProjectionPermission"));
        return asked.intent;
    }

    private static View find(View root, String text) {
        return RunApp.Launch.find(root, text);
    }

    /** Mic granted and no overlay: the record button's start runs without a countdown. */
    private ScreenRecorder record() {
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        open();
        home.getRecordButton().binding.launchButton.performClick();
        // The granted-consent intent answers the capture request, and one second of idling lets
        // the recorder start.
        shadowOf(activity).receiveResult(consentAsked(), Activity.RESULT_OK, TestDevice.grantedConsent());
        idle(1);
        ScreenRecorder recorder = RecorderHolder.session.recorder;
        assertTrue(recorder.running);
        return recorder;
    }

    private static MediaFormat videoFormat(ScreenRecorder recorder) {
        // The encoder's input format reflects the width, height, frame rate and bit rate the
        // recorder configured.
        return ((MediaCodec) ReflectionHelpers.getField(recorder, "videoEncoder")).getInputFormat();
    }

    /** The device's screen: one frame into the video encoder's input, stamped now; returns the stamp (µs). */
    private static long frame(ScreenRecorder recorder, byte data) {
        MediaCodec video = ReflectionHelpers.getField(recorder, "videoEncoder");
        // Takes a free input buffer without waiting and queues one byte stamped with the current
        // uptime in microseconds, e.g. 2,500 ms becomes 2,500,000 µs.
        int index = video.dequeueInputBuffer(0);
        video.getInputBuffer(index).put(data);
        long now = SystemClock.uptimeMillis() * 1000;
        video.queueInputBuffer(index, 0, 1, now, 0);
        return now;
    }

    private byte[] file() throws Exception {
        return Files.readAllBytes(media.files.get(0).toPath());
    }

    @Test
    public void record_permissionsConsentCountdownThenScreenRecorderRecords() {
        // The overlay permission plus the floating switch make the start go through the floating
        // panel's countdown.
        ShadowSettings.setCanDrawOverlays(true);
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("prefs_float_check", true).commit();
        rec.edit().putBoolean("checksoundmic", true).putString("resolutionvalue", "480P")
                .putBoolean("customfps", true).putString("fpsvalue", "30")
                .putBoolean("custombitrate", true).putString("bitratevalue", "4").putInt("orientationmode", 2).commit();
        open();
        home.getRecordButton().binding.launchButton.performClick();
        answerPermission(Manifest.permission.RECORD_AUDIO, true);
        shadowOf(activity).receiveResult(consentAsked(), Activity.RESULT_OK, TestDevice.grantedConsent());
        // Robolectric's view-animation runner takes the parent of the countdown (an overlay window's
        // root) for a View; its tick animation comes pre-sized.
        home.getFloatingPanel().getController().animationSet = new AnimationSet(false) {
            @Override public boolean isInitialized() { return true; }
        };
        idle(1);
        ScreenRecorder recorder = RecorderHolder.session.recorder;
        // One second in, the countdown shows "2" and nothing records; three more seconds remove it
        // and start the recorder.
        assertEquals("2", home.getFloatingPanel().getCountdownText().getText().toString());
        assertFalse("nothing records during the countdown", recorder.running);
        idle(3);
        assertFalse(home.getFloatingPanel().getCountdownText().isAttachedToWindow());
        assertTrue(recorder.running);
        // In these tests mode 2 is what the button shows while recording, 3 while paused and 1
        // when stopped.
        assertEquals(2, home.getRecordButton().mode);
        MediaFormat video = videoFormat(recorder);
        assertEquals(852, video.getInteger(MediaFormat.KEY_WIDTH));
        assertEquals(480, video.getInteger(MediaFormat.KEY_HEIGHT));
        assertEquals(30, video.getInteger(MediaFormat.KEY_FRAME_RATE));
        // The "4" bit-rate pref ends up as 4,000,000 bits per second.
        assertEquals(4_000_000, video.getInteger(MediaFormat.KEY_BIT_RATE));
        assertEquals(MediaRecorder.AudioSource.MIC, ((AudioRecord) ReflectionHelpers.getField(recorder, "micRecord")).getAudioSource());
        assertEquals("Movies/ScreenRecorder", media.rows.get(0).getAsString(MediaStore.Video.Media.RELATIVE_PATH));
        NotificationManager nm = app.getSystemService(NotificationManager.class);
        // 1005 is the notification id the recorder uses, checked here and in the tests below.
        assertNotNull("the recording notification is up", shadowOf(nm).getNotification(1005));
        assertNotNull("the floating control panel is bound", home.getFloatingWidgetService2());
    }

    @Test
    public void pauseResumeStop_fromButtonAndEvents_thenBackToApp() {
        ScreenRecorder recorder = record();
        RecordButton button = home.getRecordButton();
        // The second action button toggles pause, and the CODE_PAUSE and CODE_RESUME events do the
        // same; both routes must update the recorder and the button mode.
        button.binding.secondActionButton.performClick();
        assertTrue(recorder.paused);
        assertEquals(3, button.mode);
        EventBus.getDefault().post(new ActionEvent(EventCode.CODE_RESUME.getValue()));
        assertFalse(recorder.paused);
        assertEquals(2, button.mode);
        EventBus.getDefault().post(new ActionEvent(EventCode.CODE_PAUSE.getValue()));
        assertTrue(recorder.paused);
        button.binding.secondActionButton.performClick();
        assertFalse(recorder.paused);
        // The third action button stops; one second of idling lets the file finish, so IS_PENDING
        // is 0, the notification is gone and the app is asked back with the completion action.
        button.binding.thirdActionButton.performClick();
        idle(1);
        assertFalse(recorder.running);
        assertEquals(1, button.mode);
        assertEquals(0, media.rows.get(0).getAsInteger(MediaStore.Video.Media.IS_PENDING).intValue());
        assertNull(shadowOf(app.getSystemService(NotificationManager.class)).getNotification(1005));
        Intent back = shadowOf(activity).getNextStartedActivity();
        assertEquals("record_complete_intent", back.getAction());
    }

    @Test
    public void consentThroughRequestMediaActivity_stopEvent_vibratesAndShowsCompleteDialog() {
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // With return-to-app off, the end of recording is reported by a vibration and a dialog
        // instead of starting an activity.
        rec.edit().putBoolean("returnapponend", false).commit();
        open();
        // Consent asked through RequestMediaActivity instead of the record button; the recorder
        // still starts and the home page still follows its state.
        ActivityController<RequestMediaActivity> ask = Robolectric.buildActivity(RequestMediaActivity.class).setup();
        shadowOf(ask.get()).receiveResult(shadowOf(ask.get()).getNextStartedActivityForResult().intent,
                Activity.RESULT_OK, TestDevice.grantedConsent());
        idle(1);
        ScreenRecorder recorder = RecorderHolder.session.recorder;
        assertTrue(recorder.running);
        EventBus.getDefault().post(new ActionEvent(EventCode.CODE_STOP.getValue()));
        idle(1);
        assertFalse(recorder.running);
        assertEquals(1, home.getRecordButton().mode);
        assertEquals("a short vibration", 30, shadowOf(app.getSystemService(Vibrator.class)).getMilliseconds());
        Dialog done = ShadowDialog.getLatestDialog();
        assertTrue(done.isShowing());
        assertNotNull(find(done.getWindow().getDecorView(), app.getString(R.string.record_finish_msg)));
    }

    @Test
    public void recordError_showsTipsAndPreparingDialog_whoseActionSwitchesToClassicMode() {
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        open();
        home.getRecordButton().binding.launchButton.performClick();
        // A consent whose result carries no projection: the recorder cannot start.
        shadowOf(activity).receiveResult(consentAsked(), Activity.RESULT_OK, new Intent());
        idle(1);
        assertFalse(RecorderHolder.session.recorder.running);
        assertNotNull(find(activity.findViewById(android.R.id.content), app.getString(R.string.record_interrupt)));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(1);
        assertFalse(dialog.isShowing());
        assertFalse(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("prefs_use_speed_mode", true));
    }

    @Test
    public void micDenied_tipsRetryAsksAgain_permanentDenialOffersAppSettings() {
        open();
        // While the rationale flag is true, a denial counts as retryable and shows tips on the
        // page; tapping the tips' parent asks again.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.RECORD_AUDIO, true);
        home.getRecordButton().binding.launchButton.performClick();
        answerPermission(Manifest.permission.RECORD_AUDIO, false);
        ShadowActivity.PermissionsRequest first = shadowOf(activity).getLastRequestedPermission();
        View tips = find(activity.findViewById(android.R.id.content), "没有麦克风权限");
        ((View) tips.getParent()).performClick();
        assertNotSame("tapping the tips asks again", first, shadowOf(activity).getLastRequestedPermission());
        // With the rationale flag now false, the second denial counts as permanent, and the
        // dialog's positive button opens this app's details in system settings.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.RECORD_AUDIO, false);
        answerPermission(Manifest.permission.RECORD_AUDIO, false);
        android.app.AlertDialog dialog = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(0);
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", settings.getAction());
        assertEquals("package:" + app.getPackageName(), settings.getDataString());
    }

    private <T extends Fragment> T sheet(View row, String tag) {
        // Clicks the card row, idles so the sheet attaches, then looks it up by tag in the home
        // fragment's child manager; a wrong type surfaces as a ClassCastException where the caller
        // assigns it.
        row.performClick();
        idle(1);
        @SuppressWarnings("unchecked") T f = (T) home.getChildFragmentManager().findFragmentByTag(tag);
        assertNotNull(tag + " sheet shown", f);
        return f;
    }

    @Test
    public void audioSheet_writesBothPrefsAndTheCardSummary() {
        open();
        LayoutHomeCardV2Binding card = home.binding.homeCardV2;
        // By default both sounds are on and the card says so; each choice in the sheet writes both
        // audio flags and updates the summary.
        assertEquals(app.getString(R.string.rec_both_sounds_choice), card.statusText.getText().toString());
        AudioSettingBottomSheetDialog audio = sheet(card.modeLayout, "AudioSetting");
        assertTrue(audio.binding.bothRadio.isChecked());
        audio.binding.playbackOnlyLayout.performClick();
        idle(1);
        assertFalse(rec.getBoolean("checksoundmic", true));
        assertTrue(rec.getBoolean("checksoundplayback", false));
        assertEquals(app.getString(R.string.rec_int_snd_choice), card.statusText.getText().toString());
        // Turning the mic off also brings up a dialog carrying the mic hint text.
        assertNotNull("mic hint", find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), app.getString(R.string.dialog_mode_mic)));
        audio = sheet(card.modeLayout, "AudioSetting");
        assertTrue(audio.binding.playbackOnlyRadio.isChecked());
        audio.binding.neitherLayout.performClick();
        idle(1);
        assertFalse(rec.getBoolean("checksoundplayback", true));
        assertEquals(app.getString(R.string.rec_no_sounds_choice), card.statusText.getText().toString());
        audio = sheet(card.modeLayout, "AudioSetting");
        audio.binding.bothLayout.performClick();
        idle(1);
        assertTrue(rec.getBoolean("checksoundmic", false) && rec.getBoolean("checksoundplayback", false));
        assertEquals(app.getString(R.string.rec_both_sounds_choice), card.statusText.getText().toString());
    }

    @Test
    public void orientationSheet_savesModeAndWarnsWhenAutoRotateIsOff() {
        // 0 means auto-rotate is off, so the sheet warns while "auto" is chosen; choosing
        // landscape hides the warning.
        Settings.System.putInt(app.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0);
        open();
        LayoutHomeCardV2Binding card = home.binding.homeCardV2;
        OrientationSettingBottomSheetDialog o = sheet(card.cameraLayout, "OrientationSetting");
        assertTrue(o.binding.autoRadio.isChecked());
        assertEquals(View.VISIBLE, o.binding.warningText.getVisibility());
        o.binding.landscapeLabel.performClick();
        idle(1);
        // Orientation modes as the sheet saves them: 0 auto, 1 portrait, 2 landscape.
        assertEquals(2, rec.getInt("orientationmode", 0));
        assertEquals(app.getString(R.string.rot_landscape), card.titleText.getText().toString());
        o = sheet(card.cameraLayout, "OrientationSetting");
        assertTrue(o.binding.landscapeRadio.isChecked());
        assertEquals(View.GONE, o.binding.warningText.getVisibility());
        o.binding.portraitLabel.performClick();
        idle(1);
        assertEquals(1, rec.getInt("orientationmode", 0));
        o = sheet(card.cameraLayout, "OrientationSetting");
        o.binding.autoLabel.performClick();
        idle(1);
        assertEquals(0, rec.getInt("orientationmode", 1));
        assertEquals(app.getString(R.string.rot_auto), card.titleText.getText().toString());
        // Choosing auto with auto-rotate off leaves the sheet open, still warning, instead of
        // dismissing it.
        assertTrue("auto-rotate off: the sheet stays with its warning", o.isAdded());
        assertEquals(View.VISIBLE, o.binding.warningText.getVisibility());
    }

    /** Drags the bar to tick i as a finger does. */
    private static void slide(IndicatorSeekBar bar, int tick) {
        // The track spans the width less the padding and a 24 dp inset on each side; x is the
        // tick's share of it. At density 2 with no padding, width 600 and 5 ticks, left is 48,
        // track is 504, and tick 2 lands at 48 + 504 * 2 / 4 = 300.
        float dp = bar.getResources().getDisplayMetrics().density;
        float left = bar.getPaddingLeft() + 24 * dp;
        float track = bar.getWidth() - bar.getPaddingRight() - 24 * dp - left;
        float x = left + track * tick / (bar.getTickCount() - 1);
        // A down and an up at the same x stand in for a tap on the track; the y of 10 px only has
        // to fall inside the bar.
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, 10, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, 10, 0));
    }

    @Test
    public void definitionSheet_slidersSaveAndThirdLabelOpensSettingsPanel() {
        open();
        // The audio sheet first: it must not keep the definition sheet from opening.
        AudioSettingBottomSheetDialog audio = sheet(home.binding.homeCardV2.modeLayout, "AudioSetting");
        audio.dismiss();
        // Between them, the three sliders save resolution, frame rate and bit rate, the same
        // values the first recording test feeds the recorder.
        DefinitionSettingsBottomSheetDialog d = sheet(home.binding.homeCardV2.soundLayout, "CustomSettingsDialog");
        slide(d.binding.thirdSeekBar, 1);
        slide(d.binding.secondSeekBar, 2);
        slide(d.binding.firstSeekBar, 2);
        assertEquals("480P", rec.getString("resolutionvalue", null));
        assertTrue(rec.getBoolean("customfps", false));
        assertEquals("30", rec.getString("fpsvalue", null));
        assertTrue(rec.getBoolean("custombitrate", false));
        assertEquals("4", rec.getString("bitratevalue", null));
        slide(d.binding.secondSeekBar, 0);
        assertFalse("the first tick turns the custom rate off", rec.getBoolean("customfps", true));
        // The third label closes the sheet and opens the full SettingsPanel.
        d.binding.thirdLabel.performClick();
        idle(1);
        assertFalse(d.isAdded());
        assertEquals(SettingsPanel.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void floatingSwitch_overlayPermissionRoundTripStartsWidget_tooltipShownOnce() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
        open();
        // The floating tooltip shows on the first open; the same PopupWindow being the latest
        // after reopening proves no second one was made.
        PopupWindow tip = shadowOf(app).getLatestPopupWindow();
        assertTrue("floating tooltip", tip.isShowing());
        tip.dismiss();
        LayoutHomeCardV2Binding card = home.binding.homeCardV2;
        card.qualityLayout.performClick();
        assertTrue(card.soundSwitch.isChecked());
        assertTrue(prefs.getBoolean("prefs_float_check", false));
        android.app.AlertDialog ask = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertNotNull(find(ask.getWindow().getDecorView(), app.getString(R.string.float_permission_title)));
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(0);
        ShadowActivity.IntentForResult settings = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals("android.settings.action.MANAGE_OVERLAY_PERMISSION", settings.intent.getAction());
        ShadowSettings.setCanDrawOverlays(true);
        // The settings screen returns RESULT_CANCELED while the overlay permission is now granted,
        // and the widget is still expected to start.
        shadowOf(activity).receiveResult(settings.intent, Activity.RESULT_CANCELED, null);
        assertTrue("the widget starts", started(FloatingWidgetService.class));
        // Switching off clears the pref and stops the widget service.
        card.soundSwitch.performClick();
        assertFalse(prefs.getBoolean("prefs_float_check", true));
        Intent stopped = shadowOf(app).getNextStoppedService();
        assertEquals(FloatingWidgetService.class.getName(), stopped.getComponent().getClassName());
        controller.pause().stop().destroy();
        open();
        assertSame("the tooltip shows once", tip, shadowOf(app).getLatestPopupWindow());
    }

    /** Whether cls was among the services started since the last look. */
    private boolean started(Class<?> cls) {
        // Drains the started-service queue, so entries read here are gone for any later call.
        for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; ) {
            if (i.getComponent().getClassName().equals(cls.getName())) return true;
        }
        return false;
    }

    /** Taps the settings row titled title. */
    private static View row(View root, String title) {
        View v = find(root, title);
        while (!(v.getParent() instanceof RecyclerView)) v = (View) v.getParent();
        return v;
    }

    @Test
    public void settingsPanel_fromMineTab_savesWhatScreenRecorderUses_audioSourcesDialog_close() {
        open();
        page(FragmentMine.class).binding.settingsItem.performClick();
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals(SettingsPanel.class.getName(), open.getComponent().getClassName());
        SettingsPanel panel = Robolectric.buildActivity(SettingsPanel.class, open).setup().get();
        idle(1);
        View root = panel.getWindow().getDecorView();
        // Tapping the custom-fps row turns the custom rate on, and only then does the fps slider's
        // value matter.
        row(root, app.getString(R.string.v2_custom_fps)).performClick();
        idle(1);
        assertTrue(rec.getBoolean("customfps", false));
        IndicatorSeekBar fps = row(root, app.getString(R.string.v2_fps)).findViewById(R.id.seekbar_preference_bar);
        slide(fps, 1);
        assertEquals("30", rec.getString("fpsvalue", null));
        row(root, app.getString(R.string.v2_audio_sources)).performClick();
        idle(1);
        DialogFragment sources = (DialogFragment) panel.getSupportFragmentManager().findFragmentByTag("AudioSourcesDialog");
        View dialogView = sources.getDialog().getWindow().getDecorView();
        find(dialogView, app.getString(R.string.v2_mic)).performClick();
        assertFalse(rec.getBoolean("checksoundmic", true));
        find(dialogView, app.getString(R.string.v2_close)).performClick();
        idle(1);
        SettingsFragment settings = (SettingsFragment) panel.getSupportFragmentManager().findFragmentById(R.id.settings_container);
        // With only playback left on, the audio-sources summary matches the card's playback-only
        // text.
        assertEquals(app.getString(R.string.rec_int_snd_choice), settings.findPreference("audiosources").getSummary().toString());
        panel.findViewById(R.id.settings_close).performClick();
        assertTrue(panel.isFinishing());

        // A fresh ScreenRecorder reads the prefs the panel saved: 30 fps, no mic recorder and a
        // playback recorder.
        ScreenRecorder recorder = Robolectric.buildService(ScreenRecorder.class).create().get();
        recorder.startRecording(Activity.RESULT_OK, TestDevice.grantedConsent(), NotificationHelper.buildNotification(app, true));
        assertEquals(30, videoFormat(recorder).getInteger(MediaFormat.KEY_FRAME_RATE));
        assertNull("mic off", ReflectionHelpers.getField(recorder, "micRecord"));
        assertNotNull("the device's playback", ReflectionHelpers.getField(recorder, "playbackRecord"));
        recorder.stopRecording();
    }

    @Test
    public void bothSounds_fileHoldsTheClippedSumOfMicAndPlaybackAndTheVideo() throws Exception {
        // The device's encoders pass their input through; the AAC one takes 4 samples a buffer.
        ShadowMediaCodec.addEncoder(MediaFormat.MIMETYPE_AUDIO_AAC, new ShadowMediaCodec.CodecConfig(8, 8, (in, out) -> out.put(in)));
        ShadowMediaCodec.addEncoder(MediaFormat.MIMETYPE_VIDEO_AVC, new ShadowMediaCodec.CodecConfig(8, 8, (in, out) -> out.put(in)));
        // Samples per source: mic at index 0, playback at 1. Each read copies up to size samples
        // from the source's array and drops what it gave, so each array is delivered once.
        short[][] left = {{1000, 30000, -30000, -5, 7, 0}, {2000, 10000, -10000, 5, 0, -9}};
        ShadowAudioRecord.setSourceProvider(r -> new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInShortArray(short[] data, int offset, int size, boolean blocking) {
                int s = r.getAudioSource() == MediaRecorder.AudioSource.MIC ? 0 : 1;
                int n = Math.min(size, left[s].length);
                System.arraycopy(left[s], 0, data, offset, n);
                left[s] = Arrays.copyOfRange(left[s], n, left[s].length);
                return n;
            }
        });
        ScreenRecorder recorder = record();
        frame(recorder, (byte) 'V');
        home.getRecordButton().binding.thirdActionButton.performClick();
        ByteBuffer expected = ByteBuffer.allocate(13).order(ByteOrder.LITTLE_ENDIAN);
        // Sample-wise sums clipped to 16 bits: 1000+2000=3000, 30000+10000=40000 clips to 32767,
        // -40000 clips to -32768, -5+5=0, 7+0=7, 0-9=-9; 6 shorts little-endian make 12 bytes, and
        // the video byte makes 13.
        for (short v : new short[]{3000, 32767, -32768, 0, 7, -9}) expected.putShort(v);
        assertArrayEquals(expected.put((byte) 'V').array(), file());
    }

    @Test
    public void noSound_fileHoldsTheVideoAlone() throws Exception {
        // With both audio flags off the file holds only the one video byte the pass-through
        // encoder copied.
        rec.edit().putBoolean("checksoundmic", false).putBoolean("checksoundplayback", false).commit();
        frame(record(), (byte) 'V');
        home.getRecordButton().binding.thirdActionButton.performClick();
        assertArrayEquals(new byte[]{'V'}, file());
    }

    @Test
    public void pauseResume_videoTimesLeaveOutThePausedSpan() {
        rec.edit().putBoolean("checksoundmic", false).putBoolean("checksoundplayback", false).commit();
        ScreenRecorder recorder = record();
        // The recorder's BufferInfo, holding the stamp of the sample it last wrote.
        MediaCodec.BufferInfo written = ReflectionHelpers.getField(recorder, "info");
        long shown = frame(recorder, (byte) 1);
        idle(1);
        long first = written.presentationTimeUs;
        long paused = SystemClock.uptimeMillis();
        EventBus.getDefault().post(new ActionEvent(EventCode.CODE_PAUSE.getValue()));
        idle(5);
        paused = (SystemClock.uptimeMillis() - paused) * 1000;
        EventBus.getDefault().post(new ActionEvent(EventCode.CODE_RESUME.getValue()));
        idle(1);
        shown = frame(recorder, (byte) 2) - shown;
        idle(1);
        // Frames at t and t+7 s with a 5 s pause between them should be written 2,000,000 µs
        // apart.
        assertEquals("the frames' span less the paused span", shown - paused, written.presentationTimeUs - first);
    }

    @Test
    public void notificationSwitchOff_recordsUnderAMinimumImportanceNotification() {
        // With the notification switch off, the recorder still posts notification 1005, but on a
        // channel of minimum importance.
        rec.edit().putBoolean("shownotification", false).commit();
        record();
        NotificationManager nm = app.getSystemService(NotificationManager.class);
        String channel = shadowOf(nm).getNotification(1005).getChannelId();
        assertEquals(NotificationManager.IMPORTANCE_MIN, nm.getNotificationChannel(channel).getImportance());
    }
}
