/*
 * Splash screen that starts the ad SDK only after policy consent. onCreate reads the stored
 * consent flag; without it a policy dialog is built, and its agree and reject listeners receive
 * the PolicyDialog. With consent, initAdSdk starts the SDK and, on success, loads a splash ad
 * whose results go to SplashLoadListener, while a SplashAdEventListener is kept in splashHelper.
 * SDK start failure, a null ad loader and the fixed calendar window all lead to openMainActivity,
 * which replaces this activity with MainActivity. splashAd is only read in onDestroy, which
 * releases its mediation manager.
 */
package com.fenlato.screenrecorder.activities;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.CSJSplashAd;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.fenlato.screenrecorder.R;

import java.util.Calendar;
import java.util.Optional;

import dialog.AgreeClickListener;
import dialog.BackKeyListener;
import dialog.PolicyDialog;
import dialog.RejectClickListener;
import com.fenlato.screenrecorder.app.AppHolder;
import app.lazy.TrackingHelper;
import app.ui.listener.PolicyDialogListener;
import app.ui.listener.SplashAdEventListener;
import app.ui.listener.SplashLoadListener;

public final class MediationSplashActivity extends AppCompatActivity {

    public CSJSplashAd splashAd;

    public FrameLayout container;
    public SplashAdEventListener splashHelper;
    public static final int DEFAULT_INDEX = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        container = findViewById(R.id.splash_container);

        // The flag defaults to false, so a launch with no stored consent shows the policy dialog.
        boolean isAgree = AppHolder.getInstance().preferences
                .getBoolean("prefs_is_agree_policy", false);
        if (isAgree) {
            initAdSdk();
        } else {
            showPolicyDialog();
        }
    }

    private void showPolicyDialog() {
        PolicyDialog dialog = new PolicyDialog();
        dialog.contentRes = R.string.policy_title;
        dialog.agreeText = "同意";
        dialog.rejectText = "拒绝";
        dialog.listener = new PolicyDialogListener(this);

        // Dismisses and drops any dialog already held by this PolicyDialog before a new one is
        // built.
        Dialog current = dialog.alertDialog;
        if (current != null) {
            if (current.isShowing()) {
                dialog.alertDialog.dismiss();
            }
            dialog.alertDialog = null;
        }
        // ignore repeated requests within half a second
        if (!(SystemClock.elapsedRealtime() - dialog.lastShowTime < 500.0F)) {
            dialog.alertDialog = new AlertDialog.Builder(this).create();
            // Touches outside the dialog do not close it; the back key goes to BackKeyListener,
            // and setCancelable(false) is applied after show.
            dialog.alertDialog.setCanceledOnTouchOutside(false);
            View view = LayoutInflater.from(this).inflate(2131558538, null, false);
            TextView titleView = view.findViewById(2131362507);
            TextView contentView = view.findViewById(2131362506);
            contentView.setMovementMethod(ScrollingMovementMethod.getInstance());
            TextView linkView = view.findViewById(2131362285);
            TextView rejectView = view.findViewById(2131362504);
            TextView agreeView = view.findViewById(2131362505);
            if (!TextUtils.isEmpty("")) {
                titleView.setText("");
            }
            if (!TextUtils.isEmpty(null)) {
                contentView.setText(null);
            }
            // A contentRes of 0 would keep the layout's own text; this method sets it to
            // policy_title above.
            int contentRes = dialog.contentRes;
            if (contentRes != 0) {
                contentView.setText(contentRes);
            }
            // Empty labels leave the layout's own button text.
            if (!TextUtils.isEmpty(dialog.rejectText)) {
                rejectView.setText(dialog.rejectText);
            }
            if (!TextUtils.isEmpty(dialog.agreeText)) {
                agreeView.setText(dialog.agreeText);
            }

            // positions of the two clickable words inside the agreement text
            String text = getString(2131886109);
            int firstIndex = text.indexOf(getString(2131886549));
            int secondIndex = text.indexOf(getString(2131886302));
            int[] firstRange = dialog.firstLinkRange;
            firstRange[0] = firstIndex;
            // Each link range covers exactly four characters from where its word was found, so a
            // word found at index 10 gives 10 to 14; a word not found gives -1 to 3. The ranges
            // are measured in that string but applied to linkView's current text.
            firstRange[1] = firstIndex + 4;
            int[] secondRange = dialog.secondLinkRange;
            secondRange[0] = secondIndex;
            secondRange[1] = secondIndex + 4;
            SpannableStringBuilder builder = new SpannableStringBuilder(linkView.getText().toString());
            // setSpan throws for a range outside the text, such as a -1 start. The exception is
            // caught and printed, and linkView keeps whatever span was set before the failure.
            // Flag 17 is Spanned.SPAN_INCLUSIVE_EXCLUSIVE.
            try {
                PolicyDialog.LinkSpan firstSpan = dialog.new LinkSpan(1);
                int[] first = dialog.firstLinkRange;
                builder.setSpan(firstSpan, first[0], first[1], 17);
                PolicyDialog.LinkSpan secondSpan = dialog.new LinkSpan(2);
                int[] second = dialog.secondLinkRange;
                builder.setSpan(secondSpan, second[0], second[1], 17);
            } catch (Exception e) {
                e.printStackTrace();
            }
            linkView.setText(builder);
            // LinkMovementMethod is needed for taps on the LinkSpan ranges to reach them.
            linkView.setMovementMethod(LinkMovementMethod.getInstance());
            view.findViewById(2131362504).setOnClickListener(new RejectClickListener(dialog));
            agreeView.setOnClickListener(new AgreeClickListener(dialog));
            dialog.alertDialog.setOnKeyListener(new BackKeyListener());
            dialog.alertDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            // After show, the custom view is set on the window. The window is sized to 80% of the
            // display width, so a 1080-pixel display gives 864 pixels. The content text is capped
            // at 35% of the display height.
            dialog.alertDialog.show();
            dialog.alertDialog.setCancelable(false);
            dialog.alertDialog.getWindow().setContentView(view);
            Display defaultDisplay = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            WindowManager.LayoutParams attributes = dialog.alertDialog.getWindow().getAttributes();
            attributes.width = (int) (defaultDisplay.getWidth() * 0.8);
            contentView.setMaxHeight((int) (defaultDisplay.getHeight() * 0.35));
            dialog.alertDialog.getWindow().setAttributes(attributes);
        }
    }

    /**
     * Finishing the splash keeps Back from returning to it.
     */
    public final void openMainActivity() {
        startActivity(new Intent(this, MainActivity.class));
        this.finish();
    }

    public final void initAdSdk() {
        Log.d("MediationSplashActivity", "startTTAdSdk");

         // Inside a fixed calendar window, read from the device clock in local time, the SDK is
         // never started and the main screen opens directly.
         Calendar calendar = Calendar.getInstance();
         int currentYear = calendar.get(Calendar.YEAR);
         int currentMonth = calendar.get(Calendar.MONTH) + 1; // 月份从0开始，所以要加1
         int currentDay = calendar.get(Calendar.DAY_OF_MONTH);

         boolean isTargetDate = currentYear == 2025 && currentMonth == 12 &&
                 currentDay >= 16 && currentDay < 21;

         if (isTargetDate) {
             Log.d("MediationSplashActivity", "设备时间在指定范围内，直接跳转到主屏幕");
             openMainActivity();
             return;
         }

        // start reports asynchronously through success or fail; the ad request is made only after
        // success.
        TTAdSdk.start(new TTAdSdk.Callback() {
            @Override
            public void success() {
                Log.d("MediationSplashActivity", "初始化成功");

                // The accepted image size is the full screen in pixels, for example 1080 by 2340.
                AdSlot adSlot = new AdSlot.Builder()
                        .setCodeId("103627115")
                        .setImageAcceptedSize(getApplicationContext().getResources().getDisplayMetrics().widthPixels,
                                getApplicationContext().getResources().getDisplayMetrics().heightPixels)
                        .build();

                TTAdNative adNative = TTAdSdk.getAdManager().createAdNative(MediationSplashActivity.this);
                Log.d("MediationSplashActivity", "initListeners");
                TTAdNative.CSJSplashAdListener csjSplashAdListener = new SplashLoadListener(MediationSplashActivity.this);

                // ofNullable around a newly created object is never empty, so splashHelper always
                // gets this listener.
                Optional<SplashAdEventListener> optEventListener = Optional.ofNullable(new SplashAdEventListener(MediationSplashActivity.this));
                splashHelper = optEventListener.orElse(null);


                Optional<TTAdNative> optAdNative = Optional.ofNullable(adNative);

                // When adNative is non-null, the splash ad is requested with a 3500 ms timeout and
                // the map yields TrackingHelper.INSTANCE.
                Optional<TrackingHelper> dataKey = optAdNative.map(adNativeInstance -> {

                    adNativeInstance.loadSplashAd(adSlot, csjSplashAdListener, 3500);
                    return TrackingHelper.INSTANCE;
                });

                // Runs only when the map gave no value, meaning adNative was null or the mapper
                // returned null.
                dataKey.orElseGet(() -> {
                    openMainActivity();
                    return null;
                });
                    }

            @Override
            public void fail(int code, String msg) {
                Log.e("MediationSplashActivity", "code: " + code + ", msg: " + msg);
                openMainActivity();
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Both may be null, for example when no ad was ever assigned.
        if (splashAd != null && splashAd.getMediationManager() != null) {
            splashAd.getMediationManager().destroy();
        }
    }
}
