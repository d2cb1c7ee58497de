/*
 * Drives the third page of MainActivity and SettingActivity through Robolectric the way a user
 * taps them. It checks which activity each row starts, which dialogs and tips appear, what lands
 * in the default SharedPreferences and which local broadcasts go out. Helpers build the activity
 * (mine), fetch the settings fragment (settings), search view trees by text (find, tipShown) and
 * drive dialogs (tap, submitFeedback, choose). Each of these idles the main looper after acting,
 * so posted work has run before anything is asserted. localBroadcasts must be called before the
 * action it is meant to observe, and the MainActivity controller kept in mainCtl is destroyed
 * after each test.
 */
package com.fenlato.screenrecorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.os.PowerManager;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceManager;

import com.dranoren.DroidRec.ScreenRecorder;
import com.dranoren.DroidRec.SettingsPanel;
import com.fenlato.screenrecorder.activities.MainActivity;
import com.fenlato.screenrecorder.activities.SettingActivity;
import com.fenlato.screenrecorder.common.WebViewActivity;
import com.fenlato.screenrecorder.fragment.FragmentHomeV2;
import com.fenlato.screenrecorder.fragment.FragmentMine;
import com.fenlato.screenrecorder.fragment.FragmentSetting;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import app.privacy.PersonalAdsPrivacyConfig;

/** The Mine tab (page 2 of MainActivity) and the settings screen, as a user taps them. */
@RunWith(RobolectricTestRunner.class)
public class MineTest {
    /**
     * Set only by mine(), so tests that build SettingActivity directly leave it null.
     */
    private ActivityController<MainActivity> mainCtl;
    private MainActivity main;

    /** The home pages' receivers and bus subscribers live in statics; destroying the page drops them. */
    @After
    public void closeMain() {
        // Settings-only tests never call mine(), hence the null check; the activity is walked down
        // from resumed to destroyed in lifecycle order.
        if (mainCtl != null) mainCtl.pause().stop().destroy();
    }

    private static void idle() {
        // Runs every task already queued on the main looper; fragment transactions, dialog shows
        // and tips posted by a click exist only after this.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static SharedPreferences prefs() {
        // The same default store that the screens read, so tests can switch modes by writing to it
        // and can read back what the settings saved.
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    private FragmentMine mine() {
        // setup() takes the activity through create, start and resume, and the controller is kept
        // so closeMain can tear it down.
        mainCtl = Robolectric.buildActivity(MainActivity.class).setup();
        main = mainCtl.get();
        // Index 2 of the pager; the idle lets the page's fragment transaction commit before the
        // fragment list is scanned.
        main.binding.viewPager.setCurrentItem(2);
        idle();
        // Scans every fragment attached to the activity's manager instead of looking one up by tag
        // or id.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof FragmentMine) return (FragmentMine) f;
        }
        throw new AssertionError("no Mine page");
    }

    private static FragmentSetting settings(SettingActivity a) {
        // Idles first so that a fragment added by a transaction still pending after setup() is
        // already in the container when it is looked up.
        idle();
        return (FragmentSetting) a.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer);
    }

    private static View find(View v, CharSequence text) {
        // Depth-first search for the first TextView whose whole text equals the target; searching
        // for "A" does not match a view showing "AB". contentEquals compares characters, so styled
        // text also matches.
        if (v instanceof TextView && text.toString().contentEquals(((TextView) v).getText())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View r = find(((ViewGroup) v).getChildAt(i), text);
                if (r != null) return r;
            }
        }
        // Null when nothing in the subtree matches, including when v is a plain View with no text
        // and no children.
        return null;
    }

    private boolean tipShown(String title) {
        // Only views under the activity's content root are searched, so a tip counts as shown when
        // its text appears there.
        return find(main.findViewById(android.R.id.content), title) != null;
    }

    private static void tap(Dialog d, int id) {
        // Throws a NullPointerException if the dialog has no view with that id; the idle then lets
        // the next dialog or tip appear.
        d.findViewById(id).performClick();
        idle();
    }

    /** The feedback dialog now on screen: types text and taps submit. */
    private static void submitFeedback(String text) {
        // Assumes the newest dialog is the appcompat feedback dialog; any other dialog type fails
        // the cast.
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        ((EditText) ((ViewGroup) d.findViewById(androidx.appcompat.R.id.custom)).getChildAt(0)).setText(text);
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** Taps a list preference and picks the entry at index in its dialog. */
    private static void choose(FragmentSetting f, int keyId, int index) {
        // The preference's list dialog appears only after the following idle, which is why
        // getLatestDialog is read afterwards.
        f.findPreference(f.getString(keyId)).performClick();
        idle();
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        // Position and id are both given as index, and no row view is passed.
        d.getListView().performItemClick(null, index, index);
        idle();
    }

    private static List<String> localBroadcasts(Context c, String... actions) {
        List<String> got = new ArrayList<>();
        // One filter carries every requested action, so a single receiver records them all in
        // arrival order.
        IntentFilter filter = new IntentFilter();
        for (String a : actions) filter.addAction(a);
        // Broadcasts sent before this registration are not recorded, so it has to run before the
        // action under test.
        LocalBroadcastManager.getInstance(c).registerReceiver(new BroadcastReceiver() {
            @Override public void onReceive(Context context, Intent intent) { got.add(intent.getAction()); }
        }, filter);
        // The returned list keeps filling as broadcasts arrive, so the caller reads it after
        // acting.
        return got;
    }

    @Test
    public void settingsRowOpensSettingActivityOrSpeedModePanel() {
        FragmentMine m = mine();
        m.binding.settingsItem.performClick();
        // getNextStartedActivity removes the intent it returns, so the second check sees only the
        // start caused by the second click.
        assertEquals(SettingActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // commit writes synchronously, so the click that follows already reads speed mode as on.
        prefs().edit().putBoolean("prefs_use_speed_mode", true).commit();
        m.binding.settingsItem.performClick();
        assertEquals(SettingsPanel.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void agreementAndPrivacyRowsOpenWebPages() {
        FragmentMine m = mine();
        // The row held in logoutItem opens the agreement page and rateItem opens the privacy page;
        // each is checked by its title and URL extras.
        m.binding.logoutItem.performClick();
        Intent agreement = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), agreement.getComponent().getClassName());
        assertEquals("用户协议", agreement.getStringExtra("arg_title"));
        // Only the end of the URL is checked, so the host part may differ.
        assertTrue(agreement.getStringExtra("arg_url").endsWith("/user_policy.html"));

        m.binding.rateItem.performClick();
        Intent privacy = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), privacy.getComponent().getClassName());
        assertEquals("隐私政策", privacy.getStringExtra("arg_title"));
        assertTrue(privacy.getStringExtra("arg_url").endsWith("/privacy_policy.html"));
    }

    @Test
    public void versionRowShowsVersionName() throws Exception {
        FragmentMine m = mine();
        // The expected text comes from the package manager, so the test does not hard-code a
        // version.
        String versionName = main.getPackageManager().getPackageInfo(main.getPackageName(), 0).versionName;
        assertNotNull(versionName);
        assertEquals(versionName, m.binding.versionText.getText().toString());
    }

    @Test
    public void rateRowLikeOpensMarketOrSaysNoMarket() {
        FragmentMine m = mine();
        Application app = RuntimeEnvironment.getApplication();
        // With checkActivities(true), Robolectric throws ActivityNotFoundException when no
        // activity resolves an intent, and that is how the no-market branch is reached.
        shadowOf(app).checkActivities(true);

        // No market app: the like button shows the message and closes the dialog.
        m.binding.feedbackItem.performClick();
        idle();
        Dialog like = ShadowDialog.getLatestDialog();
        assertTrue(like.isShowing());
        tap(like, R.id.choice_positive);
        assertTrue(tipShown("无法打开应用市场"));
        assertFalse(like.isShowing());

        // With a market app the like button opens this app's market page.
        Intent market = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + app.getPackageName()));
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "market.app";
        info.activityInfo.name = "market.app.Details";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(market, info);
        m.binding.feedbackItem.performClick();
        idle();
        tap(ShadowDialog.getLatestDialog(), R.id.choice_positive);
        // The activity's shadow returns the intent the like button started, which must carry the
        // same market URI.
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals(market.getData(), started.getData());

        // Its other button leads to the feedback dialog.
        m.binding.feedbackItem.performClick();
        idle();
        like = ShadowDialog.getLatestDialog();
        // The negative button closes the like dialog, and the feedback AlertDialog then becomes
        // the latest dialog.
        tap(like, R.id.choice_negative);
        assertFalse(like.isShowing());
        assertTrue(ShadowDialog.getLatestDialog() instanceof AlertDialog);
    }

    @Test
    public void contactAndHelpRowsOpenFeedbackAndHelpDialogs() {
        FragmentMine m = mine();
        m.binding.aboutItem.performClick();
        idle();
        Dialog feedback = ShadowDialog.getLatestDialog();
        assertTrue(feedback instanceof AlertDialog && feedback.isShowing());
        feedback.dismiss();

        m.binding.accountItem.performClick();
        idle();
        Dialog help = ShadowDialog.getLatestDialog();
        // The help dialog is recognised by its title text somewhere in its window.
        assertNotNull(find(help.getWindow().getDecorView(), main.getString(R.string.mine_preference_help_and_feedback)));
        tap(help, R.id.choice_negative);
        assertFalse(help.isShowing());
        // Closing the help dialog with its negative button leaves the feedback dialog as the
        // latest one, and it is showing.
        assertTrue(ShadowDialog.getLatestDialog() instanceof AlertDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void feedbackDialogAsksForTextThenThanks() {
        FragmentMine m = mine();
        m.binding.aboutItem.performClick();
        idle();
        // Whitespace-only text is refused just like empty text, and no success tip is shown.
        submitFeedback("   ");
        assertTrue(tipShown("请输入反馈内容"));
        assertFalse(tipShown("提交成功"));

        m.binding.aboutItem.performClick();
        idle();
        // The row is tapped again first, so this submit goes to a freshly opened dialog.
        submitFeedback("录屏很好用");
        assertTrue(tipShown("提交成功"));
    }

    @Test
    public void listPreferencesShowEntrySaveValueAndTellHomePage() {
        SettingActivity a = Robolectric.buildActivity(SettingActivity.class).setup().get();
        FragmentSetting f = settings(a);
        List<String> got = localBroadcasts(a, "ACTION_REFRESH_UI_FROM_SETTING");
        // String resource ids of the list preferences, picked in this order.
        int[] keys = {2131886193, 2131886196, 2131886197, 2131886198, 2131886199, 2131886192};
        for (int key : keys) {
            ListPreference p = f.findPreference(f.getString(key));
            // Index 0 is picked for key 2131886192 and index 1 for every other key.
            int index = key == 2131886192 ? 0 : 1;
            choose(f, key, index);
            // The summary shows the chosen entry's label, while the stored string is the matching
            // entry value.
            assertEquals(p.getEntries()[index], p.getSummary());
            assertEquals(p.getEntryValues()[index].toString(), prefs().getString(f.getString(key), null));
        }
        // One refresh broadcast for each of the six choices.
        assertEquals(keys.length, got.size());
        // The counter ends at 2 after six choices, so not every choice increments it.
        assertEquals(2, prefs().getInt("prefs_setting_changed", 0));

        // The countdown is saved and shown but does not refresh the home page.
        ListPreference countdown = f.findPreference(f.getString(2131886195));
        choose(f, 2131886195, 1);
        assertEquals(countdown.getEntries()[1], countdown.getSummary());
        assertEquals(countdown.getEntryValues()[1].toString(), prefs().getString(f.getString(2131886195), null));
        // Still six broadcasts: saving the countdown sent none.
        assertEquals(keys.length, got.size());

        // The record-audio switch saves its state and refreshes the home page.
        f.findPreference(f.getString(2131886194)).performClick();
        idle();
        assertFalse(prefs().getBoolean(f.getString(2131886194), true));
        // The switch adds a seventh refresh broadcast.
        assertEquals(keys.length + 1, got.size());

        // Reopened, the screen shows the saved entries.
        FragmentSetting again = settings(Robolectric.buildActivity(SettingActivity.class).setup().get());
        ListPreference res = again.findPreference(f.getString(2131886199));
        // Index 1 was chosen for this key in the loop, so its label is the summary.
        assertEquals(res.getEntries()[1], res.getSummary());
    }

    @Test
    public void internalAudioSourceIsRefusedAndOffersSpeedMode() {
        // mine() builds MainActivity so its fragments can be inspected at the end; the row click
        // itself only records a start intent.
        mine().binding.settingsItem.performClick();
        Application app = RuntimeEnvironment.getApplication();
        // Any bindService call for ScreenRecorder receives the binder of a service instance that
        // Robolectric has set up.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, ScreenRecorder.class),
                Robolectric.setupService(ScreenRecorder.class).onBind(new Intent()));
        SettingActivity a = Robolectric.buildActivity(SettingActivity.class).setup().get();
        FragmentSetting f = settings(a);
        List<String> got = localBroadcasts(a, "ACTION_SWITCH_MODE", "ACTION_REFRESH_UI_FROM_SETTING");
        ListPreference source = f.findPreference(f.getString(2131886192));
        // Value and summary are captured so the test can show that the refused choice changes
        // neither.
        String before = source.getValue();
        CharSequence summaryBefore = source.getSummary();

        // Picks whichever entry has the value "1".
        choose(f, 2131886192, source.findIndexOfValue("1"));
        assertEquals(before, source.getValue());
        assertEquals(summaryBefore, source.getSummary());
        // Nothing was stored for the key, so the default null comes back.
        assertNull(prefs().getString(f.getString(2131886192), null));
        // The refusal is a framework AlertDialog, not an appcompat one, so the cast fails if the
        // wrong dialog is shown.
        android.app.AlertDialog refusal = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(refusal.isShowing());
        // No broadcast goes out until the user answers the refusal.
        assertTrue(got.isEmpty());

        refusal.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // Accepting sends only the mode switch and no settings refresh, then closes settings and
        // turns speed mode on.
        assertEquals(List.of("ACTION_SWITCH_MODE"), got);
        assertTrue(a.isFinishing());
        assertTrue(prefs().getBoolean("prefs_use_speed_mode", false));
        // MainActivity's fragment manager then holds FragmentHomeV2.
        assertTrue(main.getSupportFragmentManager().getFragments().stream().anyMatch(p -> p instanceof FragmentHomeV2));
    }

    @Test
    public void personalAdsSwitchDrivesAdPrivacyConfig() {
        FragmentSetting f = settings(Robolectric.buildActivity(SettingActivity.class).setup().get());
        // Created before the click yet showing the change after it, so the value is not fixed when
        // the config is constructed.
        PersonalAdsPrivacyConfig config = new PersonalAdsPrivacyConfig();
        assertFalse(config.isLimitPersonalAds());

        f.findPreference("directed_push_toggle").performClick();
        idle();
        assertTrue(config.isLimitPersonalAds());
        // Limiting personal ads also reports programmatic recommendation as off.
        assertFalse(config.isProgrammaticRecommend());
    }

    @Test
    public void batteryRowShownUntilExemptAndAsksForExemption() {
        Application app = RuntimeEnvironment.getApplication();
        SettingActivity a = Robolectric.buildActivity(SettingActivity.class).setup().get();
        Preference battery = settings(a).findPreference("battery_optimization");
        // The row is visible while the package is not exempt from battery optimization.
        assertTrue(battery.isVisible());

        battery.performClick();
        Intent asked = shadowOf(a).getNextStartedActivity();
        assertEquals(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS, asked.getAction());
        // The request names this app through a package: URI.
        assertEquals("package:" + app.getPackageName(), asked.getDataString());

        // After the package is marked exempt, a new settings screen is built, and on that screen
        // the row is hidden.
        shadowOf((PowerManager) app.getSystemService(Context.POWER_SERVICE))
                .setIgnoringBatteryOptimizations(app.getPackageName(), true);
        SettingActivity exempt = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertFalse(settings(exempt).findPreference("battery_optimization").isVisible());
    }

    @Test
    public void backButtonClosesSettings() {
        SettingActivity a = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // The toolbar container acts as the back button and finishes the activity.
        a.binding.toolbar.container.performClick();
        assertTrue(a.isFinishing());
    }
}
