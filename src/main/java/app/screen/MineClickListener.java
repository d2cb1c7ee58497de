/*
 * Handles two clicks for the mine fragment. Index 0 opens settings, using the speed-mode settings
 * panel when prefs_use_speed_mode is on and the regular setting activity otherwise. Any other
 * index shows the feedback dialog.
 */
package app.screen;

import android.content.Intent;
import android.view.View;

import com.fenlato.screenrecorder.activities.SettingActivity;
import com.fenlato.screenrecorder.fragment.FragmentMine;
import com.dranoren.DroidRec.SettingsPanel;

import com.fenlato.screenrecorder.app.AppHolder;

public final class MineClickListener implements View.OnClickListener {

    public final int index;
    public final FragmentMine fragment;

    public MineClickListener(FragmentMine fragment, int index) {
        this.index = index;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        switch (this.index) {
            case 0:
                // An unset preference reads as false, so the regular setting activity opens by
                // default.
                fragment.startActivity(AppHolder.getInstance().preferences.getBoolean("prefs_use_speed_mode", false) ? new Intent(fragment.requireContext(), SettingsPanel.class) : new Intent(fragment.requireContext(), SettingActivity.class));
                return;
            default:
                fragment.showFeedbackDialog();
                return;
        }
    }
}
