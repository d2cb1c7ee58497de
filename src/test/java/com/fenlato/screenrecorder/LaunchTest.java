/*
 * Covers the app's entry points under Robolectric: the splash screen's first-run policy dialog and
 * its links, agreement and rejection, the main screen's tabs, launcher shortcuts read from the
 * manifest's shortcuts XML, the record-complete launch intent and the speed-mode toggle. launch()
 * builds the splash activity and returns whatever dialog it shows, keeping the activity in
 * `splash` for assertStarted. The shortcut tests parse the launcher activity's shortcuts resource
 * into intents and run them through MainActivity or the projection permission activity. Shared
 * state lives in the default preferences and in RecordingFlags, which the record shortcut test
 * resets itself.
 */
package com.fenlato.screenrecorder;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.XmlResourceParser;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.media.ImageReader;
import android.os.Environment;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.Surface;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.preference.PreferenceManager;

import com.bytedance.sdk.openadsdk.CSJAdError;
import com.dranoren.DroidRec.ScreenRecorder;
import com.fenlato.screenrecorder.activities.ActivityMediaProjectionPermission;
import com.fenlato.screenrecorder.activities.MainActivity;
import com.fenlato.screenrecorder.activities.MediationSplashActivity;
import com.fenlato.screenrecorder.common.WebViewActivity;
import com.fenlato.screenrecorder.databinding.ActivityMainBinding;
import com.fenlato.screenrecorder.fragment.FragmentHomeV2;
import com.fenlato.screenrecorder.service.ImageRecordService;
import com.recorder.hbrecorder.ScreenRecordService;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowView;

import app.ui.listener.SplashLoadListener;
import recording.RecordingFlags;

/** Launch, consent, splash and the main three-tab screen. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
    /**
     * Set by launch() and read by assertStarted(); null in tests that never call launch().
     */
    MediationSplashActivity splash;

    static void idle() {
        // Runs only tasks already due on the main looper without advancing the clock, unlike
        // HomeTest.idle.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    Dialog launch() {
        splash = Robolectric.buildActivity(MediationSplashActivity.class).setup().get();
        idle();
        // Null when no dialog was shown, which the already-agreed test relies on.
        return ShadowDialog.getLatestDialog();
    }

    void assertStarted(Class<?> cls) {
        // Consumes the next started activity, so it must be the first one started since launch.
        assertEquals(cls.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void firstRunPolicyLinksOpenWebPages() {
        Dialog policy = launch();
        assertTrue(policy.isShowing());
        // The links TextView is looked up by a raw resource id; its text carries one ClickableSpan
        // per link.
        TextView links = policy.findViewById(2131362285);
        Spanned text = (Spanned) links.getText();
        ClickableSpan[] spans = text.getSpans(0, text.length(), ClickableSpan.class);
        assertEquals(2, spans.length);
        // Spans are matched by the text they cover, in order: the first covers the agreement label
        // and the second the privacy label.
        assertEquals("用户协议", text.subSequence(text.getSpanStart(spans[0]), text.getSpanEnd(spans[0])).toString());
        assertEquals("隐私政策", text.subSequence(text.getSpanStart(spans[1]), text.getSpanEnd(spans[1])).toString());

        // Clicking a span starts WebViewActivity with the page title and URL as extras, which are
        // then fed into a real WebViewActivity.
        spans[1].onClick(links);
        Intent web = shadowOf(splash).getNextStartedActivity();
        assertEquals("隐私政策", web.getStringExtra("arg_title"));
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, web).setup().get();
        assertEquals("隐私政策", ((TextView) page.findViewById(R.id.title)).getText().toString());
        // The page loads exactly the URL the span put in arg_url.
        assertEquals(web.getStringExtra("arg_url"), shadowOf(page.webView).getLastLoadedUrl());
        page.findViewById(R.id.backBtn).performClick();
        assertTrue(page.isFinishing());
    }

    @Test
    public void agreeStoresConsentAndSplashTapOpensMain() {
        Dialog policy = launch();
        // Clicking this view by its raw id closes the dialog and stores the agreement flag.
        policy.findViewById(2131362505).performClick();
        idle();
        assertFalse(policy.isShowing());
        assertTrue(prefs().getBoolean("prefs_is_agree_policy", false));
        // After agreement the splash container holds one view, and tapping it opens MainActivity
        // and finishes the splash.
        assertEquals(1, splash.container.getChildCount());
        splash.container.getChildAt(0).performClick();
        assertStarted(MainActivity.class);
        assertTrue(splash.isFinishing());
    }

    @Test
    public void rejectClosesTheApp() {
        // The view clicked here finishes the splash without starting anything else.
        launch().findViewById(2131362504).performClick();
        assertTrue(splash.isFinishing());
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void agreedBeforeSkipsDialogAndLoadFailureOpensMain() {
        // With agreement stored beforehand no dialog is shown, and the splash view is added
        // straight away.
        prefs().edit().putBoolean("prefs_is_agree_policy", true).commit();
        assertNull(launch());
        assertEquals(1, splash.container.getChildCount());
        // A splash load failure reported to the listener falls through to MainActivity.
        new SplashLoadListener(splash).onSplashLoadFail(new CSJAdError(4000, "no ad"));
        assertStarted(MainActivity.class);
    }

    @Test
    public void tabsAndSwipesMoveTogetherWithTitle() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ActivityMainBinding b = main.binding;
        assertEquals(main.getString(R.string.app_name), b.toolbar.title.getText().toString());
        ((ViewGroup) b.tabLayout.getChildAt(0)).getChildAt(2).performClick();
        idle();
        assertEquals(2, b.viewPager.getCurrentItem());
        assertEquals("我的", b.toolbar.title.getText().toString());
        // Swiping the pager selects the matching tab, so both controls stay in step.
        b.viewPager.setCurrentItem(1);
        idle();
        assertEquals(1, b.tabLayout.getCurrentTab());
        assertEquals("视频", b.toolbar.title.getText().toString());
        // Back on the main screen launches the home screen instead of leaving the app in place.
        main.onBackPressed();
        assertTrue(shadowOf(main).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
    }

    /** A launcher shortcut's intent, read from the XML that the launcher activity's meta-data names. */
    static Intent shortcut(String id) throws Exception {
        // The shortcuts XML is found through the splash activity's meta-data entry
        // android.app.shortcuts.
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        XmlResourceParser xml = pm.getActivityInfo(new ComponentName(RuntimeEnvironment.getApplication(), MediationSplashActivity.class),
                PackageManager.GET_META_DATA).loadXmlMetaData(pm, "android.app.shortcuts");
        String ns = "http://schemas.android.com/apk/res/android";
        boolean found = false;
        for (int e; (e = xml.next()) != XmlResourceParser.END_DOCUMENT; ) {
            if (e != XmlResourceParser.START_TAG) continue;
            // `found` is recomputed at every shortcut tag, so an intent tag is used only inside
            // the requested shortcut; the first such intent wins and null means no match.
            if (xml.getName().equals("shortcut")) found = id.equals(xml.getAttributeValue(ns, "shortcutId"));
            if (found && xml.getName().equals("intent")) return new Intent(xml.getAttributeValue(ns, "action"))
                    .setClassName(xml.getAttributeValue(ns, "targetPackage"), xml.getAttributeValue(ns, "targetClass"));
        }
        return null;
    }

    @Test
    public void recordShortcutStartsARecordingThroughHomePage() throws Exception {
        // Reset because pendingStart is static and another test may have left it set.
        RecordingFlags.pendingStart = false;
        TestDevice.installMediaStore();
        Intent shortcut = shortcut("record");
        // At onCreate the home page is not attached yet: the start is deferred, then honoured.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, shortcut).setup();
        MainActivity main = controller.get();
        idle();
        // The deferred start asks for the microphone; granted, it goes on to the capture consent, refused here.
        HomeTest.answerMic(main, true);
        // The capture consent is refused, so no recording starts from the deferred launch.
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        // A rotation does not handle the launch intent again.
        main = controller.recreate().get();
        idle();
        // Recreating the activity does not start another permission or consent request.
        assertNull(shadowOf(main).getNextStartedActivityForResult());
        // On a ready home page the start goes straight to the capture consent; granted, the recording starts after the countdown.
        main.binding.viewPager.setCurrentItem(2);
        controller.newIntent(shortcut);
        idle();
        assertEquals(0, main.binding.viewPager.getCurrentItem());
        // The countdown overlay is a window over other apps; the legacy animation runner cannot animate its root view.
        ShadowSettings.setCanDrawOverlays(true);
        ShadowView.setUseRealViewAnimations(true);
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivityForResult().intent, Activity.RESULT_OK, TestDevice.grantedConsent());
        // Five seconds covers the countdown, after which the recorder service start intent exists.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        ShadowView.setUseRealViewAnimations(false);
        Intent start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(ScreenRecordService.class.getName(), start.getComponent().getClassName());
        // Start id 1 with flags 0, as in HomeTest; ScreenRecordService.running is set once the
        // command runs.
        ServiceController<ScreenRecordService> service = Robolectric.buildService(ScreenRecordService.class, start).create().startCommand(0, 1);
        assertTrue(ScreenRecordService.running);
        // Destroyed here because this class has no tearDown to stop a running recording.
        service.destroy();
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void screenshotShortcutSavesThePngOfOneFrame_refusalStartsNothing() throws Exception {
        // A refused consent finishes the permission activity without starting any service.
        ActivityMediaProjectionPermission ask = Robolectric.buildActivity(ActivityMediaProjectionPermission.class, shortcut("screenshot")).setup().get();
        shadowOf(ask).receiveResult(shadowOf(ask).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertTrue(ask.isFinishing());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());

        ask = Robolectric.buildActivity(ActivityMediaProjectionPermission.class, shortcut("screenshot")).setup().get();
        // A granted consent finishes the activity and starts ImageRecordService with the consent
        // data.
        shadowOf(ask).receiveResult(shadowOf(ask).getNextStartedActivityForResult().intent, Activity.RESULT_OK, TestDevice.grantedConsent());
        assertTrue(ask.isFinishing());
        Intent start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        ImageRecordService service = Robolectric.buildService(ImageRecordService.class, start).create().startCommand(0, 1).get();
        // The service runs in the foreground while it waits for a frame.
        assertNotNull(shadowOf(service).getLastForegroundNotification());
        // The host's part: one frame posted to the capture display's surface (Robolectric's native ImageReader hands on
        // the frame but not its pixels, which read as zeros).
        java.lang.reflect.Field reader = ImageRecordService.class.getDeclaredField("imageReader");
        reader.setAccessible(true);
        Surface surface = ((ImageReader) reader.get(service)).getSurface();
        Canvas canvas = surface.lockCanvas(null);
        canvas.drawColor(Color.RED);
        surface.unlockCanvasAndPost(canvas);
        idle();
        // Exactly one file is written to Pictures, and the decoded PNG is as wide as the display.
        File[] saved = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).listFiles();
        assertEquals(1, saved.length);
        Bitmap png = BitmapFactory.decodeByteArray(Files.readAllBytes(saved[0].toPath()), 0, (int) saved[0].length());
        assertEquals(RuntimeEnvironment.getApplication().getResources().getDisplayMetrics().widthPixels, png.getWidth());
        // The service stops itself once the single frame is saved.
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void recordCompleteDialogViewShowsVideos() {
        // Launching MainActivity with this action shows the completion dialog directly.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent("record_complete_intent")).setup().get();
        idle();
        Dialog done = ShadowDialog.getLatestDialog();
        assertTrue(done.isShowing());
        // The positive button closes the dialog and switches to tab 1.
        done.findViewById(R.id.choice_positive).performClick();
        idle();
        assertFalse(done.isShowing());
        assertEquals(1, main.binding.viewPager.getCurrentItem());
    }

    @Test
    public void toggleSpeedModeSwapsHomePage() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // ScreenRecorder's binder is registered before the toggle so the speed-mode page can bind
        // when it is shown.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), ScreenRecorder.class),
                Robolectric.setupService(ScreenRecorder.class).onBind(new Intent()));
        // The toggle stores prefs_use_speed_mode as true and puts FragmentHomeV2 among the
        // attached fragments.
        main.toggleSpeedMode();
        idle();
        assertTrue(prefs().getBoolean("prefs_use_speed_mode", false));
        assertTrue(main.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof FragmentHomeV2));
    }
}
