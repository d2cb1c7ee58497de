/*
 * Robolectric test run once with the classic home page and once with the speed-mode page. Setup
 * grants overlay drawing, turns the floating preference on and picks the page; in speed mode it
 * first builds the recorder service and registers its binder so the page binds to that instance.
 * Tests obtain the idle launcher panel by building FloatingWidgetService from the Intent the app
 * started, drive its handle with synthetic touch events, and advance the main looper so delayed
 * steps run. Recording tests go through startRecording; on the classic page the test also builds
 * ScreenRecordService from its start Intent and feeds later commands to it, because the shadow
 * only records started services.
 */
package com.fenlato.screenrecorder;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.media.projection.MediaProjectionManager;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.preference.PreferenceManager;

import com.dranoren.DroidRec.ScreenRecorder;
import com.fenlato.screenrecorder.activities.MainActivity;
import com.fenlato.screenrecorder.app.AppHolder;
import com.fenlato.screenrecorder.fragment.FragmentHome;
import com.fenlato.screenrecorder.fragment.FragmentHomeV2;
import com.fenlato.screenrecorder.service.FloatingWidgetService;
import com.fenlato.screenrecorder.service.FloatingWidgetService2;
import com.fenlato.screenrecorder.view.recordview.RecordButton;
import com.recorder.hbrecorder.ScreenRecordService;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collection;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;

/**
 * The idle launcher panel, the recording control panel and the home page's floating
 * switch, driven by touches and clicks from the classic and the speed-mode home page.
 */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class FloatingWidgetTest {
    /**
     * The name pattern labels each run speed=false or speed=true; each row becomes the constructor
     * argument.
     */
    @ParameterizedRobolectricTestRunner.Parameters(name = "speed={0}")
    public static Collection<Object[]> pages() {
        return Arrays.asList(new Object[][]{{false}, {true}});
    }

    /**
     * Compared with resId(handleIcon) to tell the collapsed handle from the expanded one.
     */
    private static final int HANDLE_COLLAPSED = 2131230868, HANDLE_EXPANDED = 2131230850;
    private final boolean speed;
    private final Application app = RuntimeEnvironment.getApplication();
    private ActivityController<MainActivity> main;
    private ScreenRecorder speedRecorder;
    /**
     * Set only by the classic path of startRecording; closeHome destroys it if a test has not.
     */
    private ServiceController<ScreenRecordService> classicRecording;

    public FloatingWidgetTest(boolean speed) {
        this.speed = speed;
    }

    @Before
    public void openHome() {
        // Overlays are allowed by default; the permission tests turn this off themselves.
        ShadowSettings.setCanDrawOverlays(true);
        AppHolder.getInstance().putBoolean("prefs_float_check", true);
        AppHolder.getInstance().putBoolean("prefs_use_speed_mode", speed);
        if (speed) {
            // Built and registered before the activity exists, so the page's bind call receives
            // this instance's binder.
            speedRecorder = Robolectric.buildService(ScreenRecorder.class).create().get();
            bindable(ScreenRecorder.class, speedRecorder.onBind(null));
            // The microphone alone: Robolectric cannot capture the device's playback (see README).
            speedRecorder.getSharedPreferences("DroidRecPreferences", 0).edit().putBoolean("checksoundplayback", false).commit();
        }
        // setup takes the activity through create, start, resume and visible.
        main = Robolectric.buildActivity(MainActivity.class).setup();
        // Runs posted work so the home fragment is attached before home() searches for it.
        idle();
        assertEquals(speed, home() instanceof FragmentHomeV2);
    }

    @After
    public void closeHome() {
        // The classic recording service goes first, while the activity is still alive.
        if (classicRecording != null) classicRecording.destroy();
        main.destroy();
    }

    @Test
    public void handleTapTogglesSubMenusAndIcon() {
        FloatingWidgetService w = idleWidget();
        // The first tap expands both sub-menus and swaps the handle icon; the second tap reverts
        // both.
        tap(w.panelView);
        assertEquals(View.VISIBLE, w.subMenuUpper.getVisibility());
        assertEquals(View.VISIBLE, w.subMenuLower.getVisibility());
        assertEquals(HANDLE_EXPANDED, resId(w.handleIcon));
        tap(w.panelView);
        assertEquals(View.GONE, w.subMenuUpper.getVisibility());
        assertEquals(View.GONE, w.subMenuLower.getVisibility());
        assertEquals(HANDLE_COLLAPSED, resId(w.handleIcon));
    }

    @Test
    public void dragDocksToNearerEdgeAndRotationRedocks() {
        FloatingWidgetService w = idleWidget();
        View handle = w.panelView.findViewById(R.id.dismiss_button);
        touch(handle, MotionEvent.ACTION_DOWN, 5, 250);
        touch(handle, MotionEvent.ACTION_MOVE, 250, 300);
        // The panel follows the finger's travel: from a start at the left edge, 250 - 5 = 245.
        assertEquals(245, panel(w.panelView).x);
        touch(handle, MotionEvent.ACTION_UP, 250, 300);
        // 600 ms lets the docking step finish; the same delay follows each gesture in these tests.
        advance(600);
        assertEquals(w.screenSize.x - w.panelView.getWidth(), panel(w.panelView).x);
        // Docking changes only x; y keeps 250.
        assertEquals(250, panel(w.panelView).y);
        // A 190 px drag left from the right edge ends docked at x = 0.
        drag(handle, 290, 270, 100, 270);
        assertEquals(0, panel(w.panelView).x);

        drag(handle, 5, 270, 200, 270);
        // Switches to landscape after leaving the panel on the left, then checks it re-docks to
        // the right edge of the wider screen.
        RuntimeEnvironment.setQualifiers("+land");
        w.onConfigurationChanged(app.getResources().getConfiguration());
        advance(600);
        assertTrue(w.screenSize.x > w.screenSize.y);
        assertEquals(w.screenSize.x - w.panelView.getWidth(), panel(w.panelView).x);
    }

    @Test
    public void holdAndDropOnCloseTargetStopsWidgetAndUnchecksSwitch() {
        FloatingWidgetService w = idleWidget();
        assertTrue(floatSwitch().isChecked());
        View handle = w.panelView.findViewById(R.id.dismiss_button);
        touch(handle, MotionEvent.ACTION_DOWN, 5, 250);
        // Holding still for 600 ms shows miniView, the close target the drop below aims at.
        advance(600);
        assertEquals(View.VISIBLE, w.miniView.getVisibility());
        dropOnCloseTarget(handle, w.screenSize.x, w.screenSize.y);

        // Dropping on the target stops the service, clears the floating flag and unchecks the
        // page's switch.
        assertTrue(shadowOf(w).isStoppedBySelf());
        assertFalse(AppHolder.getInstance().isFloatingEnabled());
        assertFalse(floatSwitch().isChecked());
        assertEquals(component(FloatingWidgetService.class), shadowOf(app).getNextStoppedService().getComponent());
    }

    @Test
    public void openAppButtonOpensMainActivity() {
        FloatingWidgetService w = idleWidget();
        tap(w.panelView);
        // Cleared so the next started activity is the one the button opens.
        shadowOf(app).clearNextStartedActivities();
        w.openAppButton.performClick();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(component(MainActivity.class), opened.getComponent());
        // A service starts this activity, so the Intent must carry FLAG_ACTIVITY_NEW_TASK.
        assertTrue((opened.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        assertEquals(View.GONE, w.subMenuUpper.getVisibility());
    }

    @Test
    public void recordButtonMakesHomePageRequestScreenCapture() {
        // The same preparation startRecording makes before asking for screen capture.
        TestDevice.installMediaStore();
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        FloatingWidgetService w = idleWidget();
        tap(w.panelView);
        // On the idle panel stopButton acts as the record button.
        w.stopButton.performClick();
        idle();
        ShadowActivity.IntentForResult request = shadowOf(main.get()).getNextStartedActivityForResult();
        assertNotNull(request);
        MediaProjectionManager mpm = app.getSystemService(MediaProjectionManager.class);
        // The request is matched by component against the system's own capture Intent.
        assertEquals(mpm.createScreenCaptureIntent().getComponent(), request.intent.getComponent());
        assertEquals(View.GONE, w.subMenuUpper.getVisibility());
    }

    @Test
    public void recordingPanelTogglePausesAndResumesWithColours() {
        FloatingWidgetService2 panel = startRecording();
        tap(panel.panelView);
        panel.toggleButton.performClick();
        // On the classic page the pause reaches the service only through this delivered command.
        deliverToRecorder("pause");
        if (speed) assertTrue(speedRecorder.paused);
        assertEquals(3, recordButton().mode);
        assertTrue(panel.isExpanded);
        // Paused: red background with the stop icon; recording: green background with the play
        // icon.
        assertState(panel, R.color.md_red_500, R.drawable.ic_stop_white_24dp);

        tap(panel.panelView);
        panel.toggleButton.performClick();
        deliverToRecorder("resume");
        if (speed) assertFalse(speedRecorder.paused);
        assertEquals(2, recordButton().mode);
        assertFalse(panel.isExpanded);
        assertState(panel, R.color.md_green_500, R.drawable.ic_play_arrow_white_24dp);
    }

    @Test
    public void recordingPanelCloseStopsRecording() {
        FloatingWidgetService2 panel = startRecording();
        tap(panel.panelView);
        panel.closeButton.performClick();
        idle();
        if (speed) {
            // Speed mode checks the bound recorder's flag directly.
            assertFalse(speedRecorder.running);
        } else {
            assertEquals(component(ScreenRecordService.class), shadowOf(app).getNextStoppedService().getComponent());
            // The shadow only records the stop, so the test destroys the service itself before
            // checking its static running flag.
            classicRecording.destroy();
            classicRecording = null;
            idle();
            assertFalse(ScreenRecordService.running);
        }
        // Closing the recording brings the idle launcher panel back.
        idleWidget();
    }

    @Test
    public void recordingPanelDocksAndCloseTargetRemovesPanel() {
        FloatingWidgetService2 panel = startRecording();
        View handle = panel.panelView.findViewById(R.id.dismiss_button);
        drag(handle, 5, 250, 250, 300);
        assertEquals(panel.screenSize.x - panel.panelView.getWidth(), panel(panel.panelView).x);
        // Hold at the docked spot so the close target appears before the drop.
        touch(handle, MotionEvent.ACTION_DOWN, 300, 270);
        advance(600);
        dropOnCloseTarget(handle, panel.screenSize.x, panel.screenSize.y);
        assertFalse(panel.panelView.isAttachedToWindow());
        assertFalse(AppHolder.getInstance().isFloatingEnabled());
        assertFalse(floatSwitch().isChecked());
    }

    @Test
    public void switchAsksForOverlayPermissionThenStartsWidgetAndOffStopsIt() {
        idleWidget();
        CompoundButton sw = floatSwitch();
        // The switch starts checked, so this first click turns the widget off.
        sw.performClick();
        idle();
        assertFalse(AppHolder.getInstance().isFloatingEnabled());
        assertEquals(component(FloatingWidgetService.class), shadowOf(app).getNextStoppedService().getComponent());

        ShadowSettings.setCanDrawOverlays(false);
        ShadowActivity.IntentForResult request = askOverlayPermission(sw);
        ShadowSettings.setCanDrawOverlays(true);
        // With overlays allowed again, even a cancelled result is expected to turn the widget on,
        // so the page decides by the permission, not the result code.
        shadowOf(main.get()).receiveResult(request.intent, Activity.RESULT_CANCELED, null);
        idle();
        idleWidget();
        assertTrue(sw.isChecked());
        assertTrue(AppHolder.getInstance().isFloatingEnabled());
    }

    @Test
    public void missingOverlayPermissionLeavesSwitchOff() {
        CompoundButton sw = floatSwitch();
        // Turns the switch off first, so the later clicks are switch-on attempts.
        sw.performClick();
        idle();
        ShadowSettings.setCanDrawOverlays(false);
        // Cleared so the final check sees only services started after this point.
        shadowOf(app).clearStartedServices();

        sw.performClick();
        idle();
        // The negative button declines the permission dialog and leaves the switch off.
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button2).performClick();
        idle();
        assertFalse(sw.isChecked());

        ShadowActivity.IntentForResult request = askOverlayPermission(sw);
        // Cancelled with the permission still missing: the switch stays off and no service starts.
        shadowOf(main.get()).receiveResult(request.intent, Activity.RESULT_CANCELED, null);
        idle();
        assertFalse(sw.isChecked());
        assertFalse(AppHolder.getInstance().isFloatingEnabled());
        assertNull(shadowOf(app).getNextStartedService());
    }

    /** Switch on without the permission: the dialog's action opens the overlay settings. */
    private ShadowActivity.IntentForResult askOverlayPermission(CompoundButton sw) {
        // The switch is off on entry, so this click asks to turn it on.
        sw.performClick();
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(android.R.id.button1).performClick();
        idle();
        ShadowActivity.IntentForResult request = shadowOf(main.get()).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, request.intent.getAction());
        assertEquals("package:" + app.getPackageName(), request.intent.getDataString());
        return request;
    }

    /** Idle panel's record button, granted consent, countdown: the page records with the panel bound. */
    private FloatingWidgetService2 startRecording() {
        FloatingWidgetService2 panel = Robolectric.buildService(FloatingWidgetService2.class).create().get();
        // Registered before recording starts, so the page binds to this panel instance.
        bindable(FloatingWidgetService2.class, panel.onBind(null));
        TestDevice.installMediaStore();
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // No countdown: Robolectric cannot run a view animation on an overlay window's root view.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString(app.getString(R.string.rec_pref_timer_key), "0").commit();
        idleWidget().stopButton.performClick();
        idle();
        Intent consent = shadowOf(main.get()).getNextStartedActivityForResult().intent;
        shadowOf(main.get()).receiveResult(consent, Activity.RESULT_OK, TestDevice.grantedConsent());
        // Four seconds of looper time let the delayed steps of the start path run.
        advance(4000);
        if (speed) {
            assertTrue(speedRecorder.running);
        } else {
            // Built from the page's own start Intent; startCommand(0, 1) passes flags 0 and start
            // id 1.
            classicRecording = Robolectric.buildService(ScreenRecordService.class, nextStarted(ScreenRecordService.class))
                    .create().startCommand(0, 1);
            idle();
            assertTrue(ScreenRecordService.running);
        }
        // The launcher panel is stopped once recording begins.
        assertEquals(component(FloatingWidgetService.class), shadowOf(app).getNextStoppedService().getComponent());
        assertState(panel, R.color.md_green_500, R.drawable.ic_play_arrow_white_24dp);
        return panel;
    }

    /** The classic page drives its recording service through start commands. */
    private void deliverToRecorder(String action) {
        // Lets the page post its command before the classic check reads it.
        idle();
        if (!speed) {
            Intent command = nextStarted(ScreenRecordService.class);
            assertEquals(action, command.getAction());
            // Start id 2 follows the first start command.
            classicRecording.withIntent(command).startCommand(0, 2);
            idle();
        }
    }

    private void assertState(FloatingWidgetService2 panel, int colour, int icon) {
        GradientDrawable bg = (GradientDrawable) panel.backgroundView.getBackground();
        assertEquals(app.getColor(colour), bg.getColor().getDefaultColor());
        assertEquals(icon, resId(panel.toggleButton));
    }

    private Fragment home() {
        for (Fragment f : main.get().getSupportFragmentManager().getFragments()) {
            if (f instanceof FragmentHome || f instanceof FragmentHomeV2) return f;
        }
        // Reached only when neither page type is attached.
        throw new AssertionError("no home page");
    }

    private RecordButton recordButton() {
        Fragment h = home();
        return h instanceof FragmentHome ? ((FragmentHome) h).getRecordButton() : ((FragmentHomeV2) h).getRecordButton();
    }

    private CompoundButton floatSwitch() {
        Fragment h = home();
        return h instanceof FragmentHome ? ((FragmentHome) h).floatingSwitch : ((FragmentHomeV2) h).floatingSwitch;
    }

    private FloatingWidgetService idleWidget() {
        FloatingWidgetService w = Robolectric.buildService(FloatingWidgetService.class, nextStarted(FloatingWidgetService.class))
                .create().startCommand(0, 1).get();
        idle();
        assertTrue(w.panelView.isAttachedToWindow());
        return w;
    }

    private Intent nextStarted(Class<?> service) {
        Intent started;
        // Each call consumes queue entries, so Intents for other services ahead of the match are
        // discarded and a matched Intent is never returned twice.
        while ((started = shadowOf(app).getNextStartedService()) != null) {
            if (component(service).equals(started.getComponent())) return started;
        }
        throw new AssertionError(service.getSimpleName() + " not started");
    }

    private void bindable(Class<?> service, android.os.IBinder binder) {
        // The shadow hands this binder back to any bindService call for that component.
        shadowOf(app).setComponentNameAndServiceForBindService(component(service), binder);
    }

    private ComponentName component(Class<?> c) {
        return new ComponentName(app, c);
    }

    private static WindowManager.LayoutParams panel(View v) {
        return (WindowManager.LayoutParams) v.getLayoutParams();
    }

    private static int resId(ImageView v) {
        // The drawable's source resource id, as the shadow recorded it.
        return shadowOf(v.getDrawable()).getCreatedFromResId();
    }

    private static void tap(View panelView) {
        View handle = panelView.findViewById(R.id.dismiss_button);
        // Down and up at the same point with no move counts as a tap on the handle.
        touch(handle, MotionEvent.ACTION_DOWN, 5, 250);
        touch(handle, MotionEvent.ACTION_UP, 5, 250);
        advance(600);
    }

    private static void drag(View handle, int x0, int y0, int x1, int y1) {
        touch(handle, MotionEvent.ACTION_DOWN, x0, y0);
        touch(handle, MotionEvent.ACTION_MOVE, x1, y1);
        touch(handle, MotionEvent.ACTION_UP, x1, y1);
        advance(600);
    }

    /** Bottom centre of the screen is the close target once the hold has shown it. */
    private static void dropOnCloseTarget(View handle, int width, int height) {
        // Aims at the bottom centre, e.g. (540, 1910) on a 1080 by 1920 screen.
        touch(handle, MotionEvent.ACTION_MOVE, width / 2, height - 10);
        touch(handle, MotionEvent.ACTION_UP, width / 2, height - 10);
        idle();
    }

    private static void touch(View v, int action, int x, int y) {
        long now = SystemClock.uptimeMillis();
        // Down and event time are both now; metaState 0. The event is recycled once dispatch
        // returns.
        MotionEvent e = MotionEvent.obtain(now, now, action, x, y, 0);
        v.dispatchTouchEvent(e);
        e.recycle();
    }

    private static void advance(long ms) {
        // Runs every task due within ms while moving the looper's clock forward, unlike idle(),
        // which runs only what is due now.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
