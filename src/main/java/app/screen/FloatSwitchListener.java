/*
 * Reacts to the floating-window switch by saving its new state, then either asking for overlay
 * permission, starting or binding the floating widget, or stopping it. Turning it on without
 * overlay permission shows a dialog. Its positive button leads to settings, and its negative
 * button is handled by a listener that is handed the switch itself.
 */
package app.screen;

import android.app.AlertDialog;
import android.graphics.Color;
import android.provider.Settings;
import android.widget.CompoundButton;

import com.fenlato.screenrecorder.R;
import com.fenlato.screenrecorder.fragment.FragmentHomeV2;
import com.dranoren.DroidRec.ScreenRecorder;

import recorder.RecorderHolder;
import com.fenlato.screenrecorder.app.AppHolder;

public final class FloatSwitchListener implements CompoundButton.OnCheckedChangeListener {

    public final FragmentHomeV2 fragment;

    public FloatSwitchListener(FragmentHomeV2 fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The preference is written before the permission check, so it records the switch as on
        // even when permission is then missing.
        AppHolder.getInstance().putBoolean("prefs_float_check", isChecked);
        if (isChecked) {
            if (!Settings.canDrawOverlays(fragment.getAppContext())) {
                AlertDialog create = new AlertDialog.Builder(fragment.requireContext()).setTitle(R.string.float_permission_title).setMessage(R.string.float_permission_message).setPositiveButton(R.string.goto_setting, new SettingsDialogClickListener(fragment, 1)).setNegativeButton(R.string.cancel, new DialogActionClickListener(2, buttonView)).create();
                create.show();
                // -2 is DialogInterface.BUTTON_NEGATIVE, and the grey colour is set after show
                // because the dialog's buttons exist only once it is shown.
                create.getButton(-2).setTextColor(Color.parseColor("#939393"));
            } else {
                ScreenRecorder.RecorderSession recorderSession = RecorderHolder.session;
                // A null session counts as not running and starts a fresh widget; with a running
                // recorder, the fragment binds to the floating service instead.
                if (recorderSession != null ? recorderSession.recorder.running : false) {
                    fragment.bindFloatingService2();
                } else {
                    fragment.startFloatingWidget();
                }
            }
        } else {
            // Turning the switch off stops both the widget and the second floating service.
            fragment.stopFloatingWidget();
            fragment.stopFloatingService2();
        }
    }
}
