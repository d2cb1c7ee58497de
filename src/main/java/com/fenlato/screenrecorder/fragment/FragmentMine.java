/*
 * Builds the profile page. onCreateView inflates the layout, checks that each required child view
 * exists and wraps them in a FragmentMineBinding. onViewCreated then gives each row a click
 * listener and shows the installed version name. The binding field is the state the two share, so
 * onViewCreated depends on onCreateView having returned normally. showFeedbackDialog opens a
 * text-entry dialog and passes its EditText to FeedbackDialogListener, and sneakyThrow lets the
 * version lookup rethrow a checked exception unchanged.
 */
package com.fenlato.screenrecorder.fragment;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.viewbinding.ViewBindings;

import com.airbnb.lottie.LottieAnimationView;
import com.fenlato.screenrecorder.common.view.badge.BadgeView;
import com.fenlato.screenrecorder.databinding.FragmentMineBinding;

import app.ui.listener.ClickHandler;

import kotlin.jvm.internal.Intrinsics;

import app.screen.FeedbackDialogListener;
import app.screen.MineClickListener;
import app.screen.MineHelpClickListener;
import app.screen.MineDialogClickListener;

public final class FragmentMine extends BaseFragment {

    /**
     * Set only in onCreateView, once every lookup has succeeded; onViewCreated reads it without a
     * null check.
     */
    public FragmentMineBinding binding;

    public static final int $stable = 0;

    public FragmentMine() {
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        // attachToRoot is false: the container only supplies layout parameters, and the fragment
        // manager adds the returned view itself.
        View view = inflater.inflate(2131558458, container, false);
        // 记录当前查找的视图 ID，缺失时用于报错
        int missingId = 2131361892;
        // Each lookup runs only after the previous one succeeded, and missingId is moved forward
        // before each one, so the first absent view decides which ID the error names. Some IDs are
        // only checked for presence and are not passed to the binding.
        LottieAnimationView lottieAnimationView = (LottieAnimationView) ViewBindings.findChildViewById(view, 2131361892);
        if (lottieAnimationView != null) {
            missingId = 2131361971;
            if (ViewBindings.findChildViewById(view, 2131361971) != null) {
                missingId = 2131361972;
                RelativeLayout btnRequestPermission = (RelativeLayout) ViewBindings.findChildViewById(view, 2131361972);
                if (btnRequestPermission != null) {
                    missingId = 2131362041;
                    BadgeView badgeView = (BadgeView) ViewBindings.findChildViewById(view, 2131362041);
                    if (badgeView != null) {
                        missingId = 2131362042;
                        if (ViewBindings.findChildViewById(view, 2131362042) != null) {
                            missingId = 2131362043;
                            RelativeLayout relativeContact = (RelativeLayout) ViewBindings.findChildViewById(view, 2131362043);
                            if (relativeContact != null) {
                                missingId = 2131362137;
                                if (ViewBindings.findChildViewById(view, 2131362137) != null) {
                                    missingId = 2131362138;
                                    RelativeLayout relativeShare = (RelativeLayout) ViewBindings.findChildViewById(view, 2131362138);
                                    if (relativeShare != null) {
                                        missingId = 2131362272;
                                        if (ViewBindings.findChildViewById(view, 2131362272) != null) {
                                            missingId = 2131362273;
                                            RelativeLayout relativeRate = (RelativeLayout) ViewBindings.findChildViewById(view, 2131362273);
                                            if (relativeRate != null) {
                                                missingId = 2131362278;
                                                if (ViewBindings.findChildViewById(view, 2131362278) != null) {
                                                    missingId = 2131362279;
                                                    RelativeLayout relativePrivacyPolicy = (RelativeLayout) ViewBindings.findChildViewById(view, 2131362279);
                                                    if (relativePrivacyPolicy != null) {
                                                        missingId = 2131362345;
                                                        if (ViewBindings.findChildViewById(view, 2131362345) != null) {
                                                            missingId = 2131362346;
                                                            RelativeLayout relativeOption = (RelativeLayout) ViewBindings.findChildViewById(view, 2131362346);
                                                            if (relativeOption != null) {
                                                                missingId = 2131362515;
                                                                if (ViewBindings.findChildViewById(view, 2131362515) != null) {
                                                                    missingId = 2131362516;
                                                                    TextView versionText = (TextView) ViewBindings.findChildViewById(view, 2131362516);
                                                                    if (versionText != null) {
                                                                        // The inflated root is cast to RelativeLayout, so
                                                                        // the layout's top element must be one.
                                                                        binding = new FragmentMineBinding((RelativeLayout) view, btnRequestPermission, relativeContact, relativeShare, relativeRate, relativePrivacyPolicy, relativeOption, versionText);
                                                                        RelativeLayout root = binding.rootView;
                                                                        Intrinsics.checkNotNullExpressionValue(root, "binding.root");
                                                                        return root;
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only when a lookup returned null; getResourceName turns the recorded ID into its
        // resource name for the message.
        String resourceName = view.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(view, "view");
        super.onViewCreated(view, savedInstanceState);
        // MineClickListener and MineHelpClickListener are each attached twice, once with 0 and
        // once with 1, so the int argument, not the class, tells the rows apart. Keep each pairing
        // when moving rows.
        binding.settingsItem.setOnClickListener(new MineClickListener(this, 0));
        binding.logoutItem.setOnClickListener(new MineHelpClickListener(this, 0));
        binding.rateItem.setOnClickListener(new MineDialogClickListener(0, this));
        binding.feedbackItem.setOnClickListener(new ClickHandler(3, this));
        binding.aboutItem.setOnClickListener(new MineClickListener(this, 1));
        binding.accountItem.setOnClickListener(new MineHelpClickListener(this, 1));

        TextView versionText = binding.versionText;
        // Stays null unless the package lookup succeeds; setText(null) then shows empty text.
        String versionName = null;
        Context activity = getActivity();
        if (activity != null) {
            PackageManager packageManager = activity.getPackageManager();
            if (packageManager != null) {
                // getActivity is asked again rather than reusing activity, and a null package name
                // is replaced by an empty string before the lookup.
                Context currentActivity = getActivity();
                String packageName = currentActivity != null ? currentActivity.getPackageName() : null;
                PackageInfo packageInfo;
                try {
                    packageInfo = packageManager.getPackageInfo(packageName == null ? "" : packageName, 0);
                } catch (PackageManager.NameNotFoundException e) {
                    // NameNotFoundException is checked, so sneakyThrow rethrows the same exception
                    // object unwrapped; its RuntimeException return type only lets this line be
                    // written as a throw, which keeps packageInfo definitely assigned after the
                    // try.
                    throw sneakyThrow(e);
                }
                if (packageInfo != null) {
                    versionName = packageInfo.versionName;
                }
            }
        }
        versionText.setText(versionName);
    }

    public final void showFeedbackDialog() {

        // A new EditText is made on every call and handed to the listener, so each dialog reads
        // its own input; requireContext throws if the fragment is not attached.
        EditText input = new EditText(requireContext());
        input.setHint("请输入您的反馈意见...");
        input.setMinLines(3);
        input.setMaxLines(8);
        // These padding values are pixels, not dp.
        input.setPadding(32, 32, 32, 32);

        // A null negative listener just lets that button dismiss the dialog; show() builds and
        // displays it in one step.
        new AlertDialog.Builder(requireContext())
                .setTitle("问题反馈")
                .setMessage("请输入您的反馈意见：")
                .setView(input)
                .setPositiveButton("提交", new FeedbackDialogListener(input, this))
                .setNegativeButton("取消", null)
                .show();
    }

    @Override
    public final void onResume() {
        super.onResume();
    }

    // 不经包装地原样抛出受检异常
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // T is erased, so the cast is unchecked and does nothing at run time; the original
        // throwable propagates as is, and the method never returns.
        throw (T) thrown;
    }

}
