/*
 * Serves three listener roles from one class, each casting target to its own type. As a dialog
 * callback, kind 0 moves MainActivity's pager to page 1 and any other kind opens the store page
 * for the app from FragmentMine. As a preference change listener it expects a SettingsFragment and
 * may explain notification permission. As a click listener it expects a FragmentSetting and asks
 * it to send a refresh broadcast.
 */
package app.ui.listener;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.appcompat.app.AlertDialog;
import androidx.preference.Preference;

import app.lifecycle.NotificationHelper;
import util.UiUtils;
import app.screen.SettingsDialogClickListener;
import dialogview.ChoiceDialog;

import com.fenlato.screenrecorder.R;
import com.fenlato.screenrecorder.activities.MainActivity;
import com.fenlato.screenrecorder.databinding.ActivityMainBinding;
import com.fenlato.screenrecorder.fragment.FragmentMine;
import com.fenlato.screenrecorder.fragment.FragmentSetting;
import com.dranoren.DroidRec.SettingsFragment;

import kotlin.jvm.internal.Intrinsics;

public final class MultiActionListener implements ChoiceDialog.DialogCallback, Preference.OnPreferenceClickListener, Preference.OnPreferenceChangeListener {
    public final int kind;
    public final Object target;

    public MultiActionListener(int i, Object obj) {
        this.kind = i;
        this.target = obj;
    }

    @Override
    public final boolean onPreferenceChange(Preference preference, Object obj) {
        SettingsFragment settingsFragment = (SettingsFragment) this.target;
        // The explanation dialog appears only when the switch is turned on while notifications
        // cannot be shown; turning it off, or an allowed state, passes straight through. obj must
        // be a Boolean or the cast throws.
        if (((Boolean) obj).booleanValue() && !NotificationHelper.canShowNotifications(settingsFragment.requireContext())) {
            new AlertDialog.Builder(settingsFragment.requireContext()).setTitle(R.string.open_notification_explain_title).setMessage(R.string.open_notification_explain_msg).setPositiveButton(R.string.system, new SettingsDialogClickListener(settingsFragment, 3)).setNegativeButton(R.string.cancel, null).show();
        }
        // Returning true always lets the preference keep the new value, even while the explanation
        // dialog is open.
        return true;
    }

    @Override
    public final void onClick(ChoiceDialog choiceDialog) {
        switch (this.kind) {
            case 0:
                MainActivity mainActivity = (MainActivity) this.target;
                Intrinsics.checkNotNullParameter(choiceDialog, "dialogInterface");
                ActivityMainBinding binding = mainActivity.binding;
                if (binding != null) {
                    binding.viewPager.setCurrentItem(1);
                    choiceDialog.dismiss();
                    return;
                }
                Intrinsics.throwUninitializedPropertyAccessException("binding");
                // The helper above always throws, so this statement is never reached.
                throw null;
            default:
                FragmentMine fragmentMine = (FragmentMine) this.target;
                Intrinsics.checkNotNullParameter(choiceDialog, "dialogInterface");
                try {
                    Context context = fragmentMine.getContext();
                    // With no attached context the id becomes the text null, so the store is asked
                    // for a package named null.
                    fragmentMine.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("market://details?id=" + (context != null ? context.getPackageName() : null))));
                } catch (Exception e) {
                    e.printStackTrace();
                    UiUtils.showTips(fragmentMine.getActivity(), "无法打开应用市场", "请检查手机里是否安装了至少一个应用市场", 2000L, null);
                }
                // The dialog is dismissed whether or not the store opened.
                choiceDialog.dismiss();
                return;
        }
    }

    @Override
    public final boolean onPreferenceClick(Preference preference) {
        FragmentSetting fragmentSetting = (FragmentSetting) this.target;
        // Returning true marks the click as handled.
        fragmentSetting.sendRefreshBroadcast();
        return true;
    }
}
