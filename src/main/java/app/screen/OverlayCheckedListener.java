/*
 * Reacts to the floating-widget switch in FragmentHome. When turned on without overlay permission,
 * it shows a dialog whose OK requests the permission and whose cancel unchecks the switch. When
 * the permission is granted, it binds the floating service if the recorder is enabled and
 * otherwise starts the widget. When turned off, it stops the widget and then its service.
 */
package app.screen;

import android.graphics.Color;
import android.widget.CompoundButton;

import androidx.appcompat.app.AlertDialog;

import com.fenlato.screenrecorder.app.AppHolder;
import com.fenlato.screenrecorder.R;
import com.fenlato.screenrecorder.fragment.FragmentHome;
import recorder.RecordConfig;

public final class OverlayCheckedListener implements CompoundButton.OnCheckedChangeListener {
    private final FragmentHome home;
    public OverlayCheckedListener(final FragmentHome home) {
        this.home = home;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean z) {
        final FragmentHome home = this.home;
        // Stored before the permission check. Cancelling the dialog, by its button or by backing
        // out of it, unchecks the switch, which re-enters here with false and stores that.
        AppHolder.getInstance().putBoolean("prefs_float_check", z);
        if (z) {
            if (!android.provider.Settings.canDrawOverlays(home.getAppContext())) {
                AlertDialog alertDialog = new AlertDialog.Builder(home.requireContext())
                        .setTitle(R.string.grant_overlay_permission_title)
                        .setMessage(R.string.grant_overlay_permission)
                        .setPositiveButton(R.string.all_ok, new OverlayPermissionClickListener(home, 1))
                        .setNegativeButton(R.string.all_cancel, new ResetCheckedClickListener(0, compoundButton))
                        .setOnCancelListener(dialog -> compoundButton.setChecked(false))
                        .create();
                alertDialog.show();
                // Button -2 is DialogInterface.BUTTON_NEGATIVE. AlertDialog creates its buttons
                // only once shown, so the grey colour must be set after show.
                alertDialog.getButton(-2).setTextColor(Color.parseColor("#939393"));
                return;
            }
            RecordConfig recordConfig = home.recorder;
            // A null recorder counts as not enabled and takes the startFloatingWidget path.
            if (recordConfig != null && recordConfig.isEnabled()) {
                home.bindFloatingService();
            }
            else {
                home.startFloatingWidget();
            }
        }
        else {
            home.stopFloatingWidget();
            home.stopFloatingWidgetService2();
        }
    }
}
