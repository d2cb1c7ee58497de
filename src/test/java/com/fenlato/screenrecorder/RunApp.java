/*
 * Drives the app without a device from a plain main method: main runs the nested Robolectric test
 * through JUnitCore, and that test walks the first-run screens, clicking through a policy dialog
 * or splash placeholder only if one is showing. It then builds MainActivity from the intent the
 * splash started, selects each tab in turn and renders the window into a PNG. The static png path
 * is set by main before the test runs and read inside it, so the assignment has to come before the
 * JUnitCore call. SpeedModeTest reuses the find helper.
 */
package com.fenlato.screenrecorder;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenlato.screenrecorder.activities.MainActivity;
import com.fenlato.screenrecorder.activities.MediationSplashActivity;

import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * Starts the app under Robolectric the way a user does on first run: launcher splash, policy dialog
 * (agree), splash placeholder (tap), then MainActivity, and writes one PNG per main tab.
 * java -cp <test classpath> com.fenlato.screenrecorder.RunApp [target/screen.png] gives
 * target/screen-tab0.png ... screen-tab2.png.
 */
public class RunApp {
    /**
     * Base output path; write inserts "-tabN" before a trailing ".png", so "target/screen.png"
     * gives "target/screen-tab0.png".
     */
    static String png = "target/screen.png";

    public static void main(String[] args) {
        if (args.length > 0) png = args[0];
        // JUnitCore runs Launch in this same JVM, which is why the static png assigned just above
        // is visible to the test.
        Result r = new JUnitCore().run(Launch.class);
        r.getFailures().forEach(f -> System.err.println(f.getTrace()));
        // Each failure's trace goes to stderr first, and any failure makes the exit status 1, so a
        // calling script can tell a broken run.
        System.exit(r.wasSuccessful() ? 0 : 1);
    }

    /**
     * Native graphics mode makes View.draw paint real pixels into the bitmap, and the qualifiers
     * fix the screen at 411x891 dp at xxhdpi, so every run renders at the same size.
     */
    @RunWith(RobolectricTestRunner.class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w411dp-h891dp-xxhdpi")
    public static class Launch {
        @Test
        public void run() throws Exception {
            MediationSplashActivity splash = Robolectric.buildActivity(MediationSplashActivity.class).setup().get();
            idle();
            // Null, or not showing, when no policy dialog came up; the flow then skips straight to
            // the placeholder check.
            Dialog policy = ShadowDialog.getLatestDialog();
            if (policy != null && policy.isShowing()) {
                System.out.println("policy dialog shown, agreeing");
                // find returns null when no TextView has exactly this text, so performClick then
                // throws and the run fails instead of going on silently.
                find(policy.getWindow().getDecorView(), "同意").performClick();
                idle();
            }
            // container is the splash activity's own field; tapping its first child does what a
            // user's tap on the placeholder would.
            if (splash.container != null && splash.container.getChildCount() > 0) {
                System.out.println("splash placeholder shown, tapping it");
                splash.container.getChildAt(0).performClick();
                idle();
            }
            // getNextStartedActivity removes the intent from the queue; MainActivity is then built
            // from this very intent, so it sees the same extras.
            Intent next = shadowOf(splash).getNextStartedActivity();
            if (next == null || !MainActivity.class.getName().equals(next.getComponent().getClassName())) {
                throw new AssertionError("splash did not start MainActivity: " + next);
            }
            MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
            idle();
            // The tab layout's first child is the strip that holds one view per tab, and clicking
            // a view selects that tab.
            ViewGroup tabs = (ViewGroup) main.getBinding().tabLayout.getChildAt(0);
            for (int i = 0; i < tabs.getChildCount(); i++) {
                tabs.getChildAt(i).performClick();
                idle();
                // The regex removes only a trailing ".png"; a path without it keeps its whole
                // name, so "out" gives "out-tab0.png".
                write(main.getWindow().getDecorView(), png.replaceAll("\\.png$", "") + "-tab" + i + ".png");
            }
        }

        static void idle() {
            // Runs the main-looper tasks due within one second of simulated time, letting posted
            // work and short delays finish before the next step.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }

        /**
         * Depth-first search in child order that returns the first TextView whose whole text
         * equals text, or null when none matches.
         */
        static View find(View v, String text) {
            if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v;
            if (v instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                    View found = find(((ViewGroup) v).getChildAt(i), text);
                    if (found != null) return found;
                }
            }
            return null;
        }

        static void write(View root, String file) throws Exception {
            // The bitmap takes the laid-out size of the root, so the root must already be
            // measured; a zero width or height makes createBitmap throw.
            Bitmap bmp = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bmp));
            try (FileOutputStream out = new FileOutputStream(file)) {
                bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("screenshot " + root.getWidth() + "x" + root.getHeight() + " -> " + file);
        }
    }
}
