package com.fenlato.screenrecorder;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.preference.PreferenceManager;

import com.bytedance.sdk.openadsdk.CSJAdError;
import com.dranoren.DroidRec.ScreenRecorder;
import com.fenlato.screenrecorder.activities.MainActivity;
import com.fenlato.screenrecorder.activities.MediationSplashActivity;
import com.fenlato.screenrecorder.common.WebViewActivity;
import com.fenlato.screenrecorder.databinding.ActivityMainBinding;
import com.fenlato.screenrecorder.fragment.FragmentHomeV2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import app.ui.listener.SplashLoadListener;
import recording.RecordingFlags;

/** Launch, consent, splash and the main three-tab screen (issue 4). */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
    MediationSplashActivity splash;

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    Dialog launch() {
        splash = Robolectric.buildActivity(MediationSplashActivity.class).setup().get();
        idle();
        return ShadowDialog.getLatestDialog();
    }

    void assertStarted(Class<?> cls) {
        assertEquals(cls.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void firstRunPolicyLinksOpenWebPages() {
        Dialog policy = launch();
        assertTrue(policy.isShowing());
        TextView links = policy.findViewById(2131362285);
        Spanned text = (Spanned) links.getText();
        ClickableSpan[] spans = text.getSpans(0, text.length(), ClickableSpan.class);
        assertEquals(2, spans.length);
        assertEquals("用户协议", text.subSequence(text.getSpanStart(spans[0]), text.getSpanEnd(spans[0])).toString());
        assertEquals("隐私政策", text.subSequence(text.getSpanStart(spans[1]), text.getSpanEnd(spans[1])).toString());

        spans[1].onClick(links);
        Intent web = shadowOf(splash).getNextStartedActivity();
        assertEquals("隐私政策", web.getStringExtra("arg_title"));
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, web).setup().get();
        assertEquals("隐私政策", ((TextView) page.findViewById(R.id.title)).getText().toString());
        assertEquals(web.getStringExtra("arg_url"), shadowOf(page.webView).getLastLoadedUrl());
        page.findViewById(R.id.backBtn).performClick();
        assertTrue(page.isFinishing());
    }

    @Test
    public void agreeStoresConsentAndSplashTapOpensMain() {
        Dialog policy = launch();
        policy.findViewById(2131362505).performClick();
        idle();
        assertFalse(policy.isShowing());
        assertTrue(prefs().getBoolean("prefs_is_agree_policy", false));
        assertEquals(1, splash.container.getChildCount());
        splash.container.getChildAt(0).performClick();
        assertStarted(MainActivity.class);
        assertTrue(splash.isFinishing());
    }

    @Test
    public void rejectClosesTheApp() {
        launch().findViewById(2131362504).performClick();
        assertTrue(splash.isFinishing());
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void agreedBeforeSkipsDialogAndLoadFailureOpensMain() {
        prefs().edit().putBoolean("prefs_is_agree_policy", true).commit();
        assertNull(launch());
        assertEquals(1, splash.container.getChildCount());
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
        b.viewPager.setCurrentItem(1);
        idle();
        assertEquals(1, b.tabLayout.getCurrentTab());
        assertEquals("视频", b.toolbar.title.getText().toString());
        main.onBackPressed();
        assertTrue(shadowOf(main).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
    }

    @Test
    public void recordIntentStartsThroughHomePage() {
        RecordingFlags.pendingStart = false;
        // At onCreate the home page is not attached yet: the start is deferred, then honoured.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, new Intent("record_intent")).setup();
        MainActivity main = controller.get();
        idle();
        assertEquals(Manifest.permission.RECORD_AUDIO, shadowOf(main).getLastRequestedPermission().requestedPermissions[0]);
        // On a ready home page, with the microphone granted, the start goes straight to the capture consent.
        TestDevice.installMediaStore();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        main.binding.viewPager.setCurrentItem(2);
        shadowOf(main).clearNextStartedActivities();
        controller.newIntent(new Intent("record_intent"));
        idle();
        assertEquals(0, main.binding.viewPager.getCurrentItem());
        assertNotNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void recordCompleteDialogViewShowsVideos() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent("record_complete_intent")).setup().get();
        idle();
        Dialog done = ShadowDialog.getLatestDialog();
        assertTrue(done.isShowing());
        done.findViewById(R.id.choice_positive).performClick();
        idle();
        assertFalse(done.isShowing());
        assertEquals(1, main.binding.viewPager.getCurrentItem());
    }

    @Test
    public void toggleSpeedModeSwapsHomePage() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), ScreenRecorder.class),
                Robolectric.setupService(ScreenRecorder.class).onBind(new Intent()));
        main.toggleSpeedMode();
        idle();
        assertTrue(prefs().getBoolean("prefs_use_speed_mode", false));
        assertTrue(main.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof FragmentHomeV2));
    }
}
