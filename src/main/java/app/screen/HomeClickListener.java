/*
 * View click handler for FragmentHome. Mode 0 requests write access to external storage, and any
 * other mode flips the fragment's floating switch.
 */
package app.screen;

import android.view.View;

import androidx.appcompat.widget.SwitchCompat;

import com.fenlato.screenrecorder.fragment.FragmentHome;

public final class HomeClickListener implements View.OnClickListener {
    private final FragmentHome home;
    private final int mode;
    public HomeClickListener(final FragmentHome home, final int mode) {
        this.mode = mode;
        this.home = home;
    }

    @Override
    public final void onClick(View view) {
        switch (this.mode) {
            case 0:
                home.requestPermissionIfNeeded(FragmentHome.RequestCode_Storage, "android.permission.WRITE_EXTERNAL_STORAGE");
                return;
            default:
                SwitchCompat compat = home.floatingSwitch;
                // If the switch field is not yet set, the click does nothing.
                if (compat != null) {
                    compat.toggle();
                    return;
                }
        }
    }
}
