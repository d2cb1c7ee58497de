/*
 * Drives the classic home page (FragmentHome) through MainActivity under Robolectric, from the
 * record button through the microphone prompt, the capture consent, the countdown overlay and the
 * recorder service, and then checks what the recorder, the fake media store, notifications and
 * dialogs end up with. setUp grants overlay drawing, turns on real view animations and builds the
 * activity, and each test then leans on shared helpers. record() chains
 * tapRecordUntilCountdownEnds() and runServiceCommand() and pulls the MediaRecorder out of the
 * service. The fields hold state across a test's helper calls: the service controller is created
 * on the first command and reused afterwards. tearDown resets the static flags that would
 * otherwise carry over into the next test.
 */
package com.fenlato.screenrecorder;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.media.projection.MediaProjectionManager;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.fenlato.screenrecorder.activities.ActivityExitNotification;
import com.fenlato.screenrecorder.activities.MainActivity;
import com.fenlato.screenrecorder.activities.RequestMediaActivity;
import com.fenlato.screenrecorder.fragment.FragmentHome;
import com.fenlato.screenrecorder.fragment.FragmentHomeV2;
import com.fenlato.screenrecorder.service.FloatingWidgetService;
import com.fenlato.screenrecorder.service.FloatingWidgetService2;
import com.fenlato.screenrecorder.view.CustomSettingsBottomSheetDialog;
import com.dranoren.DroidRec.ScreenRecorder;
import com.recorder.hbrecorder.ScreenRecordService;

import dialogview.LottieDialog;
import event.ActionEvent;

import java.io.File;
import java.time.Duration;

import org.greenrobot.eventbus.EventBus;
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
import org.robolectric.shadows.ShadowCamcorderProfile;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowView;

import recording.RecordingFlags;

/** The classic home page, driven from MainActivity's home tab with default prefs. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    Application app;
    SharedPreferences prefs;
    /**
     * Fake media store whose rows and backing files the tests inspect; every recording made in a
     * test lands here.
     */
    TestDevice.Media media;
    ActivityController<MainActivity> controller;
    MainActivity main;
    FragmentHome home;
    /**
     * Null until runServiceCommand builds it from the first recorder intent; later commands reuse
     * the same instance so pause and resume reach the running recorder.
     */
    ServiceController<ScreenRecordService> service;
    /**
     * Only set by floatingOn(); tearDown destroys it when it is non-null.
     */
    ServiceController<FloatingWidgetService2> widget;
    /**
     * Taken from the service by record() so listener callbacks can be invoked with the same
     * recorder object.
     */
    MediaRecorder recorder;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        prefs = PreferenceManager.getDefaultSharedPreferences(app);
        // Installed before the activity exists, so any entry the recorder creates is recorded in
        // `media`.
        media = TestDevice.installMediaStore();
        // Without overlay permission the countdown overlay and floating windows could not be
        // added, and the floating switch would show a permission dialog instead.
        ShadowSettings.setCanDrawOverlays(true);
        // The legacy animation runner cannot animate a window's root view (the countdown overlay).
        ShadowView.setUseRealViewAnimations(true);
        // setup() runs create, start, resume and visible, so the home tab's fragment is created
        // here.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        // Lets work posted during startup run before the fragment lookup; the result is null if
        // the speed-mode page is shown instead.
        idle(1);
        home = homePage(FragmentHome.class);
    }

    @After
    public void tearDown() {
        // ScreenRecordService.running is static, so a recording left running by a test is shut
        // down here rather than leaking into the next test.
        if (ScreenRecordService.running) service.destroy();
        controller.pause().stop().destroy();
        if (widget != null) widget.destroy();
        // Restores the default animation runner, which setUp switched for the countdown overlay.
        ShadowView.setUseRealViewAnimations(false);
        // pendingStart is static and would otherwise survive into the next test's MainActivity.
        RecordingFlags.pendingStart = false;
    }

    <T extends Fragment> T homePage(Class<T> type) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) return type.cast(f);
        }
        return null;
    }

    /**
     * Advances the main looper's clock as well as running due tasks, so delayed posts such as
     * countdown ticks fire; idle(0) runs only what is already due.
     */
    static void idle(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /**
     * Depth-first search that returns the first TextView whose text contains the substring. It
     * returns that TextView itself, not its clickable parent, and null when nothing matches.
     */
    static View find(View v, String text) {
        if (v instanceof TextView && ((TextView) v).getText().toString().contains(text)) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /**
     * Asserts that the newest dialog is showing; a missing text yields null rather than a failure,
     * so callers wrap it in assertNotNull.
     */
    static View inDialog(String text) {
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue("no dialog showing", d != null && d.isShowing());
        return find(d.getWindow().getDecorView(), text);
    }

    /** Answers the pending permission prompt with the result the system's permission screen returns. */
    static void answerMic(Activity activity, boolean granted) {
        // Robolectric routes the runtime permission request through startActivityForResult, so the
        // request is read back as a started-for-result intent and must name only RECORD_AUDIO.
        Intent ask = shadowOf(activity).getNextStartedActivityForResult().intent;
        String[] mic = {Manifest.permission.RECORD_AUDIO};
        assertArrayEquals(mic, ask.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES));
        // The grant is applied before the result is delivered so that checkSelfPermission, if the
        // app checks it again, agrees with the reported result.
        if (granted) shadowOf(activity.getApplication()).grantPermissions(mic);
        // Result codes follow PackageManager: 0 is PERMISSION_GRANTED and -1 is PERMISSION_DENIED.
        shadowOf(activity).receiveResult(ask, Activity.RESULT_OK, new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, mic)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[]{granted ? 0 : -1}));
        idle(1);
    }

    /** Runs the next recorder service command the app sent (start, pause or resume). */
    void runServiceCommand() {
        Intent sent;
        // Skips started-service intents meant for other services, such as the floating widget,
        // until one targets ScreenRecordService; a drained queue leaves `sent` null and fails the
        // assert.
        do {
            sent = shadowOf(app).getNextStartedService();
        } while (sent != null && !ScreenRecordService.class.getName().equals(sent.getComponent().getClassName()));
        assertNotNull("no recorder service command", sent);
        // The first command creates the service and later ones only swap the intent, so each
        // pause, resume or stop acts on the recorder that was started.
        service = service == null ? Robolectric.buildService(ScreenRecordService.class, sent).create() : service.withIntent(sent);
        // Flags 0 and start id 1 for every command; the tests do not depend on the id.
        service.startCommand(0, 1);
        idle(1);
    }

    /** Tap record, grant the mic and the capture consent, wait out the countdown, run the service. */
    ShadowMediaRecorder record() throws Exception {
        tapRecordUntilCountdownEnds();
        runServiceCommand();
        // The recorder is read by reflection from the private field so its shadow can report size,
        // bitrate, frame rate, audio source and state.
        java.lang.reflect.Field f = ScreenRecordService.class.getDeclaredField("mediaRecorder");
        f.setAccessible(true);
        recorder = (MediaRecorder) f.get(service.get());
        return Shadow.extract(recorder);
    }

    void tapRecordUntilCountdownEnds() {
        home.getRecordButton().binding.launchButton.performClick();
        // When the microphone is already granted, as for a second recording in one test, no prompt
        // is raised, and answering one would consume the consent intent instead.
        if (app.checkSelfPermission(Manifest.permission.RECORD_AUDIO) != 0) answerMic(main, true);
        Intent consent = shadowOf(main).getNextStartedActivityForResult().intent;
        shadowOf(main).receiveResult(consent, Activity.RESULT_OK, TestDevice.grantedConsent());
        idle(1);
        // One second after consent the countdown text must be attached to a window; the next four
        // seconds let it finish, five in all before the service command exists.
        assertNotNull("countdown overlay", home.getFloatingWindow().getCountdownText().getParent());
        idle(4);
    }

    boolean stopped(Class<?> type) {
        // Drains the stopped-service queue until a match, so entries read here are gone for later
        // calls in the same test.
        for (Intent i; (i = shadowOf(app).getNextStoppedService()) != null; ) {
            if (type.getName().equals(i.getComponent().getClassName())) return true;
        }
        return false;
    }

    Intent started(String action) {
        // Drains started activities until one carries the action, and returns null if none does;
        // skipped intents are consumed.
        for (Intent i; (i = shadowOf(main).getNextStartedActivity()) != null; ) {
            if (action.equals(i.getAction())) return i;
        }
        return null;
    }

    /** The speed-mode page binds its recorder service when it appears. */
    void allowSpeedMode() {
        // Binding to ScreenRecorder would otherwise have no binder; a real instance's onBind
        // result is registered so the speed-mode page can connect when it appears.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, ScreenRecorder.class),
                Robolectric.buildService(ScreenRecorder.class).create().get().onBind(null));
    }

    /** Turns the floating switch on; the recording-time widget is then bound during a recording. */
    void floatingOn() {
        home.floatingSwitch.performClick();
        // The click must have stored the floating preference as true, and this only holds with
        // overlay permission granted in setUp.
        assertTrue(prefs.getBoolean("prefs_float_check", false));
        // Registered before recording so the binding made at record start receives this instance,
        // whose isExpanded the pause test reads.
        widget = Robolectric.buildService(FloatingWidgetService2.class).create();
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, FloatingWidgetService2.class), widget.get().onBind(null));
    }

    NotificationManager notifications() {
        return (NotificationManager) app.getSystemService(Application.NOTIFICATION_SERVICE);
    }

    @Test
    public void recordStartsRecorderWithDefaultSettingsIntoMediaStore() throws Exception {
        // With default prefs: HD level, no orientation override and the microphone on.
        ShadowMediaRecorder rec = record();
        assertEquals(ShadowMediaRecorder.STATE_RECORDING, rec.getState());
        // Default level HD: the screen's own size, 8 Mbps, 30 fps, microphone on
        assertEquals(320, rec.getVideoWidth());
        assertEquals(470, rec.getVideoHeight());
        assertEquals(8000000, rec.getVideoEncodingBitRate());
        assertEquals(30, rec.getVideoFrameRate());
        assertEquals(MediaRecorder.AudioSource.MIC, rec.getAudioSource());
        // The output goes through a file descriptor opened on the media store entry, not a file
        // path.
        assertNull(rec.getOutputPath());
        assertNotNull(rec.getOutputFileDescriptor());
        assertEquals(1, media.rows.size());
        // The entry stays pending (is_pending 1) while recording; stopping is what sets it to 0.
        assertEquals(1, (int) media.rows.get(0).getAsInteger("is_pending"));
        // relative_path is resolved against external storage so it can be compared with the app's
        // primary directory after canonicalising both.
        File folder = new File(Environment.getExternalStorageDirectory(), media.rows.get(0).getAsString("relative_path"));
        assertEquals(new File(RecordingFlags.getPrimaryDir()).getCanonicalPath(), folder.getCanonicalPath());
        assertNotNull(shadowOf(notifications()).getNotification(1005));
        // Record button mode is 2 while recording; the other tests see 3 after pausing and 1 after
        // the recording ends.
        assertEquals(2, home.getRecordButton().mode);
    }

    @Test
    public void recordFromFloatingWidgetAsksConsentThroughRequestMediaActivity() throws Exception {
        // Granted up front because with the activity stopped there is nobody to answer a
        // permission prompt.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // With MainActivity in the background, the event has to ask for consent through
        // RequestMediaActivity instead of the home page.
        controller.pause().stop();
        // ActionEvent(1) posted on the default EventBus is the floating widget's record request as
        // this test uses it.
        EventBus.getDefault().post(new ActionEvent(1));
        Intent request = shadowOf(app).getNextStartedActivity();
        assertEquals(RequestMediaActivity.class.getName(), request.getComponent().getClassName());
        RequestMediaActivity consent = Robolectric.buildActivity(RequestMediaActivity.class, request).setup().get();
        Intent asked = shadowOf(consent).getNextStartedActivityForResult().intent;
        shadowOf(consent).receiveResult(asked, Activity.RESULT_OK, TestDevice.grantedConsent());
        // Five seconds covers the countdown, after which the recorder service command has been
        // sent.
        idle(5);
        runServiceCommand();
        assertTrue(ScreenRecordService.running);
        // Brings the activity back so tearDown's pause/stop/destroy runs from a resumed state.
        controller.start().resume();
    }

    @Test
    public void pauseAndResumeFromButtonAndEventsMirroredOnFloatingWidget() throws Exception {
        floatingOn();
        record();
        // Starting a recording stops FloatingWidgetService while FloatingWidgetService2, bound in
        // floatingOn(), shows the recording time.
        assertTrue(stopped(FloatingWidgetService.class));
        // The second action button pauses; the service command must run before the mode (3) and
        // the widget's expanded state reflect it.
        home.getRecordButton().binding.secondActionButton.performClick();
        runServiceCommand();
        assertEquals(3, home.getRecordButton().mode);
        assertTrue(widget.get().isExpanded);
        // After ActionEvent(5) the mode returns to 2 and the widget collapses; after
        // ActionEvent(4) it goes back to 3, so both directions are reachable by events.
        EventBus.getDefault().post(new ActionEvent(5));
        runServiceCommand();
        assertEquals(2, home.getRecordButton().mode);
        assertFalse(widget.get().isExpanded);
        EventBus.getDefault().post(new ActionEvent(4));
        runServiceCommand();
        assertEquals(3, home.getRecordButton().mode);
        // The same button toggles back from paused (3) to recording (2).
        home.getRecordButton().binding.secondActionButton.performClick();
        runServiceCommand();
        assertEquals(2, home.getRecordButton().mode);
    }

    @Test
    public void stopFinishesEntryAndShowsRecordCompleteDialog() throws Exception {
        floatingOn();
        record();
        // Cleared so the first started service read after stopping is the one started in reaction
        // to the stop.
        shadowOf(app).clearStartedServices();
        // The third action button sends a stop for ScreenRecordService rather than a command, so
        // no runServiceCommand follows.
        home.getRecordButton().binding.thirdActionButton.performClick();
        assertTrue(stopped(ScreenRecordService.class));
        // Destroying the service is what releases the recorder and finishes the media entry; the
        // asserts below depend on it.
        service.destroy();
        idle(1);
        assertEquals(ShadowMediaRecorder.STATE_RELEASED, ((ShadowMediaRecorder) Shadow.extract(recorder)).getState());
        assertEquals(0, (int) media.rows.get(0).getAsInteger("is_pending"));
        assertEquals(1, home.getRecordButton().mode);
        assertNull(shadowOf(notifications()).getNotification(1005));
        // After the recording ends, FloatingWidgetService is started again.
        assertEquals(FloatingWidgetService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        // The completion intent is found among started activities and fed back with newIntent,
        // because the controller does not deliver it by itself.
        controller.newIntent(started("record_complete_intent"));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertNotNull(inDialog(main.getString(R.string.record_finish_msg)));
    }

    @Test
    public void notificationShowsPageTextAndItsStopActionFinishesRecording() throws Exception {
        record();
        // 1005 is the id the recording notification is posted under here; the stop test shows it
        // removed once the recording ends.
        Notification n = shadowOf(notifications()).getNotification(1005);
        assertEquals("正在录制屏幕", shadowOf(n).getContentTitle());
        assertEquals("下拉展开菜单可停止录制", shadowOf(n).getContentText());
        assertEquals("停止", n.actions[0].title);
        assertEquals(ActivityExitNotification.class.getName(),
                shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
        // Sending the stop action's PendingIntent starts a service command, which
        // runServiceCommand then hands to the running service.
        n.actions[0].actionIntent.send();
        runServiceCommand();
        // The service stops itself in answer to that command; destroy() afterwards mimics the
        // system finishing the stop.
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
        service.destroy();
        idle(1);
        assertEquals(0, (int) media.rows.get(0).getAsInteger("is_pending"));
        controller.newIntent(started("record_complete_intent"));
        assertNotNull(inDialog(main.getString(R.string.record_finish_msg)));
    }

    @Test
    public void definitionLevelSdIsSavedAndRecordsHalfSizeAtLowerBitrate() throws Exception {
        // The first quality button stores definition level 0.
        home.binding.homeCard.qualityGroup.getButtons().get(0).performClick();
        assertEquals(0, prefs.getInt("prefs_definition_level", -1));
        ShadowMediaRecorder rec = record();
        // Level 0 halves the 320 by 470 screen to 160 by 234 and halves the bitrate from 8 to 4
        // Mbps.
        assertEquals(160, rec.getVideoWidth());
        assertEquals(234, rec.getVideoHeight());
        assertEquals(4000000, rec.getVideoEncodingBitRate());
    }

    CustomSettingsBottomSheetDialog openCustomSheet() {
        // The third quality button opens the custom sheet as a child fragment tagged
        // CustomSettingsDialog; idle(1) lets the fragment transaction commit.
        home.binding.homeCard.qualityGroup.getButtons().get(2).performClick();
        idle(1);
        return (CustomSettingsBottomSheetDialog) home.getChildFragmentManager().findFragmentByTag("CustomSettingsDialog");
    }

    @Test
    public void customSheetSlidersSaveTheKeysTheRecorderReads() throws Exception {
        CustomSettingsBottomSheetDialog sheet = openCustomSheet();
        // Slider positions map to stored option indexes, not values: 25 on the resolution slider
        // stores "6" and 50 on the others stores "2".
        sheet.binding.thirdSeekBar.setProgress(25);   // 720P
        sheet.binding.secondSeekBar.setProgress(50);  // 60 FPS
        sheet.binding.firstSeekBar.setProgress(50);   // 6 Mbps
        // The keys are checked only after dismissal, which is when the sheet's choices are
        // expected in prefs.
        sheet.dismiss();
        idle(1);
        assertEquals("6", prefs.getString(main.getString(R.string.pref_key_resolution), null));
        assertEquals("2", prefs.getString(main.getString(R.string.pref_key_fps), null));
        assertEquals("2", prefs.getString(main.getString(R.string.pref_key_bitrate), null));
        ShadowMediaRecorder rec = record();
        assertEquals(720, rec.getVideoWidth());
        // Width 720 keeps the screen's aspect: 720 × 470 / 320 = 1057.5, recorded as 1058.
        assertEquals(1058, rec.getVideoHeight());
        assertEquals(60, rec.getVideoFrameRate());
        assertEquals(6000000, rec.getVideoEncodingBitRate());
    }

    @Test
    public void customSheetClosedUntouchedKeepsTheDefaultsItShows() throws Exception {
        CustomSettingsBottomSheetDialog sheet = openCustomSheet();
        // The untouched sheet shows 50, 25 and 75, which store "2", "3" and "1" on dismissal; the
        // fps index differs from the custom test, where 50 stored "2".
        assertEquals(50, sheet.binding.thirdSeekBar.getProgress());   // 1080P
        assertEquals(25, sheet.binding.secondSeekBar.getProgress());  // 30 FPS
        assertEquals(75, sheet.binding.firstSeekBar.getProgress());   // 8 Mbps
        sheet.dismiss();
        idle(1);
        assertEquals("2", prefs.getString(main.getString(R.string.pref_key_resolution), null));
        assertEquals("3", prefs.getString(main.getString(R.string.pref_key_fps), null));
        assertEquals("1", prefs.getString(main.getString(R.string.pref_key_bitrate), null));
        ShadowMediaRecorder rec = record();
        // Only the width is checked; 1080 with the screen's aspect would make the height about
        // 1586.
        assertEquals(1080, rec.getVideoWidth());
        assertEquals(30, rec.getVideoFrameRate());
        assertEquals(8000000, rec.getVideoEncodingBitRate());
    }

    @Test
    public void orientationIsSavedAndHandedToRecorderAutoWithoutRotationShowsHint() throws Exception {
        // Orientation buttons store their index under prefs_orientation_mode.
        home.binding.homeCard.resolutionGroup.getButtons().get(2).performClick();
        assertEquals(2, prefs.getInt("prefs_orientation_mode", -1));
        // Choosing index 0 opens a dialog pointing to rotation settings, checked by its text
        // before it is dismissed.
        home.binding.homeCard.resolutionGroup.getButtons().get(0).performClick();
        assertEquals(0, prefs.getInt("prefs_orientation_mode", -1));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertNotNull(inDialog(main.getString(R.string.rotate_go_settings)));
        ShadowDialog.getLatestDialog().dismiss();
        // Back to index 2 before recording, which gives the screen's size with width and height
        // swapped, 470 by 320.
        home.binding.homeCard.resolutionGroup.getButtons().get(2).performClick();
        ShadowMediaRecorder rec = record();
        assertEquals(470, rec.getVideoWidth());
        assertEquals(320, rec.getVideoHeight());
    }

    @Test
    public void recordAudioSwitchAndMoreRowSaveKeyAndMuteRecording() throws Exception {
        String key = main.getString(R.string.key_record_audio);
        // The sound switch clears the audio key; each click on the options row then flips it, so
        // the second click leaves audio off.
        home.binding.homeCard.soundSwitch.performClick();
        assertFalse(prefs.getBoolean(key, true));
        home.binding.homeCard.optionsLayout.performClick();
        assertTrue(prefs.getBoolean(key, false));
        home.binding.homeCard.optionsLayout.performClick();
        ShadowMediaRecorder rec = record();
        // Audio source and audio bitrate both stay 0, meaning no audio track was configured.
        assertEquals(0, rec.getAudioSource());
        assertEquals(0, rec.getAudioEncodingBitRate());
    }

    @Test
    public void floatingTipsTooltipShowsOnce() {
        // The floating tips popup appears on the first launch with default prefs; dismissing it
        // stores false under prefs_floating_tooltips.
        PopupWindow tip = shadowOf(app).getLatestPopupWindow();
        assertTrue(tip.isShowing());
        tip.dismiss();
        assertFalse(prefs.getBoolean("prefs_floating_tooltips", true));
        controller.pause().stop().destroy();
        // After rebuilding the activity the latest popup is still the old object, meaning the
        // recreated page did not show another.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        idle(1);
        assertSame(tip, shadowOf(app).getLatestPopupWindow());
    }

    @Test
    public void modeHelpAndInternalAudioRowOfferSpeedMode() {
        allowSpeedMode();
        // The first action button opens a help dialog whose text mentions the speed mode, so
        // allowSpeedMode() is set up before it.
        home.getRecordButton().binding.firstActionButton.performClick();
        assertNotNull(inDialog("极速模式"));
        ShadowDialog.getLatestDialog().dismiss();
        // The quality row opens a dialog with the background-permission tips; its positive button
        // turns speed mode on and swaps the home page.
        home.binding.homeCard.qualityLayout.performClick();
        inDialog(main.getString(R.string.permission_move_to_background_tips));
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(Dialog.BUTTON_POSITIVE).performClick();
        idle(1);
        assertTrue(prefs.getBoolean("prefs_use_speed_mode", false));
        assertNotNull(homePage(FragmentHomeV2.class));
    }

    @Test
    public void recorderErrorsShowTheirMessagesAndOfferSpeedMode() throws Exception {
        allowSpeedMode();
        ShadowMediaRecorder rec = record();
        // A recorder error is raised through the listener the service registered, as the platform
        // would report it.
        rec.getErrorListener().onError(recorder, MediaRecorder.MEDIA_RECORDER_ERROR_UNKNOWN, 0);
        idle(1);
        // The failure text appears in the activity's content, and a dialog separately offers the
        // switch to speed mode.
        assertNotNull(find(main.findViewById(android.R.id.content), main.getString(R.string.record_failed)));
        assertNotNull(inDialog(main.getString(R.string.record_error_switch_mode_msg)));
        service.destroy();
        // Nulled so the second recording builds a fresh service instead of reusing the destroyed
        // one.
        service = null;
        // The new entry's storage cannot be opened (a folder stands where its file should be): 38
        tapRecordUntilCountdownEnds();
        // Index 1 is the second recording's entry; replacing its file with a directory makes
        // opening it fail.
        assertTrue(media.files.get(1).delete() && media.files.get(1).mkdir());
        runServiceCommand();
        // That failure is reported with the unsupported-settings toast and again the dialog, whose
        // positive button turns on speed mode.
        assertEquals(main.getString(R.string.record_unsupported_settings), ShadowToast.getTextOfLatestToast());
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(Dialog.BUTTON_POSITIVE).performClick();
        idle(1);
        assertTrue(prefs.getBoolean("prefs_use_speed_mode", false));
    }

    @Test
    public void recorderErrorAfterTheAppClosedEndsTheRecording() throws Exception {
        ShadowMediaRecorder rec = record();
        // The activity is gone before the error arrives, so the service must end the recording
        // without it.
        controller.pause().stop().destroy();
        rec.getErrorListener().onError(recorder, MediaRecorder.MEDIA_RECORDER_ERROR_UNKNOWN, 0);
        idle(1);
        // The fragment kept in `home` still sees its mode set back to 1 by the error.
        assertEquals(1, home.getRecordButton().mode);
        // Rebuilt so tearDown's lifecycle calls have a live activity.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
    }

    @Test
    public void landscapeScreenWiderThanTheCamcorderProfileShrinksToIt() throws Exception {
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        // One back camera with a QUALITY_HIGH profile of 400 by 320 gives the app a camcorder size
        // to compare with the screen.
        ShadowCamera.addCameraInfo(0, back);
        ShadowCamcorderProfile.addProfile(0, CamcorderProfile.QUALITY_HIGH,
                ShadowCamcorderProfile.createProfile(0, CamcorderProfile.QUALITY_HIGH, 0, 0, 0, 30, 400, 320, 0, 0, 0, 0));
        // In landscape the screen is 470 by 320, wider than the profile's 400.
        RuntimeEnvironment.setQualifiers("+land");
        ShadowMediaRecorder rec = record();
        assertEquals(400, rec.getVideoWidth());
        // The width shrinks to 400 and the height keeps the aspect: 320 × 400 / 470 ≈ 272.3,
        // recorded as 272.
        assertEquals(272, rec.getVideoHeight());
    }

    @Test
    public void floatingSwitchWithoutOverlayPermissionBackedOutOfTurnsOff() {
        ShadowSettings.setCanDrawOverlays(false);
        home.floatingSwitch.performClick();
        assertNotNull(inDialog(main.getString(R.string.grant_overlay_permission)));
        // Cancelling the overlay-permission dialog instead of granting leaves the switch unchecked
        // and the preference false.
        ShadowDialog.getLatestDialog().cancel();
        idle(0);
        assertFalse(home.floatingSwitch.isChecked());
        assertFalse(prefs.getBoolean("prefs_float_check", true));
    }

    @Test
    public void fileSizeLimitShowsToastAndPublishesRecording() throws Exception {
        ShadowMediaRecorder rec = record();
        // Reaching the size limit through the info listener ends the recording as a normal stop
        // would.
        rec.getInfoListener().onInfo(recorder, MediaRecorder.MEDIA_RECORDER_INFO_MAX_FILESIZE_REACHED, 0);
        idle(1);
        assertEquals(main.getString(R.string.record_max_file_size), ShadowToast.getTextOfLatestToast());
        assertEquals(1, home.getRecordButton().mode);
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
        service.destroy();
        idle(1);
        assertEquals(0, (int) media.rows.get(0).getAsInteger("is_pending"));
        // The completion intent is still started; the media entry was published once the service
        // was destroyed.
        assertNotNull(started("record_complete_intent"));
    }

    @Test
    public void deniedMicShowsSettingsDialogOrRetryThatAsksAgainThenForConsent() {
        // With the microphone denied the first time, a dialog offers the app's settings page
        // through its positive button.
        home.getRecordButton().binding.launchButton.performClick();
        answerMic(main, false);
        assertNotNull(inDialog("没有麦克风权限"));
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(Dialog.BUTTON_POSITIVE).performClick();
        idle(1);
        assertNotNull(started("android.settings.APPLICATION_DETAILS_SETTINGS"));
        // Once a rationale should be shown, a second denial shows an inline retry control instead
        // of that dialog.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.RECORD_AUDIO, true);
        home.getRecordButton().binding.launchButton.performClick();
        answerMic(main, false);
        View retry = find(main.findViewById(android.R.id.content), "点击重新授权");
        ((View) retry.getParent()).performClick();
        answerMic(main, true);
        Intent consent = ((MediaProjectionManager) app.getSystemService(Application.MEDIA_PROJECTION_SERVICE)).createScreenCaptureIntent();
        // After the retry grants the microphone, the next request is the system's screen capture
        // consent, compared with filterEquals.
        assertTrue(consent.filterEquals(shadowOf(main).getNextStartedActivityForResult().intent));
    }

    @Test
    public void broadcastsUpdateFloatingSwitchDefinitionLevelAndMode() {
        allowSpeedMode();
        LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(app);
        home.floatingSwitch.performClick();
        // The float-close broadcast unchecks the switch the click had just turned on.
        lbm.sendBroadcast(new Intent("ACTION_FLOAT_CLOSE_UPDATE"));
        idle(1);
        assertFalse(home.floatingSwitch.isChecked());
        // Prefs written directly take effect only when the refresh broadcast makes the page read
        // them again.
        prefs.edit().putBoolean("prefs_float_check", true).putInt("prefs_definition_level", 0).commit();
        lbm.sendBroadcast(new Intent("ACTION_REFRESH_UI_FROM_SETTING"));
        idle(1);
        assertTrue(home.floatingSwitch.isChecked());
        assertEquals(0, home.binding.homeCard.qualityGroup.getPosition());
        // The switch-mode broadcast swaps in the speed-mode page and selects tab 0.
        lbm.sendBroadcast(new Intent("ACTION_SWITCH_MODE"));
        idle(1);
        assertNotNull(homePage(FragmentHomeV2.class));
        assertEquals(0, main.binding.viewPager.getCurrentItem());
    }
}
