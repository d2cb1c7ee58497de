/*
 * Reacts to the policy dialog shown by the splash activity. Declining finishes the task's
 * activities, and the two document links open the web view activity with a title and page address.
 * Agreeing stores consent, initialises the app and then the ad SDK.
 */
package app.ui.listener;

import android.content.Intent;

import dialog.PolicyDialog;

import com.fenlato.screenrecorder.MyApp;
import com.fenlato.screenrecorder.app.AppHolder;
import com.fenlato.screenrecorder.activities.MediationSplashActivity;
import com.fenlato.screenrecorder.common.WebViewActivity;

import kotlin.jvm.internal.Intrinsics;

public final class PolicyDialogListener implements PolicyDialog.Callback {
    public final MediationSplashActivity activity;

    public PolicyDialogListener(MediationSplashActivity mediationSplashActivity) {
        this.activity = mediationSplashActivity;
    }

    @Override
    public final void exitApp() {
        // finishAffinity finishes this activity and those below it in the task with the same
        // affinity, so the user does not return to an earlier screen.
        this.activity.finishAffinity();
    }

    @Override
    public final void openPrivacyPolicy() {
        MediationSplashActivity mediationSplashActivity = this.activity;
        Intrinsics.checkNotNullParameter(mediationSplashActivity, "context");
        // The title and page address travel as the arg_title and arg_url extras; openUserAgreement
        // uses the same keys with a different page.
        Intent putExtra = new Intent(mediationSplashActivity, WebViewActivity.class).putExtra("arg_title", "隐私政策");
        putExtra.putExtra("arg_url", "https://static.example/policy/recorder/privacy_policy.html");
        mediationSplashActivity.startActivity(putExtra);
    }

    @Override
    public final void openUserAgreement() {
        MediationSplashActivity mediationSplashActivity = this.activity;
        Intrinsics.checkNotNullParameter(mediationSplashActivity, "context");
        Intent putExtra = new Intent(mediationSplashActivity, WebViewActivity.class).putExtra("arg_title", "用户协议");
        putExtra.putExtra("arg_url", "https://static.example/policy/recorder/user_policy.html");
        mediationSplashActivity.startActivity(putExtra);
    }

    @Override
    public final void onAgree() {
        // Consent is saved before app and ad initialisation, so the flag is already set when
        // either starts.
        AppHolder.getInstance().putBoolean("prefs_is_agree_policy", true);
        MyApp.Companion.init();
        MediationSplashActivity mediationSplashActivity = this.activity;
        mediationSplashActivity.initAdSdk();
    }
}
