/*
 * Handles two clicks for the newer home fragment. Index 0 checks or requests the record-audio
 * permission with request code 22. Any other index toggles the floating switch, which fires any
 * checked-change listener set on it.
 */
package app.screen;

import android.view.View;

import androidx.appcompat.widget.SwitchCompat;

import com.fenlato.screenrecorder.fragment.FragmentHomeV2;

public final class HomeV2ClickListener implements View.OnClickListener {

    public final int index;
    public final FragmentHomeV2 fragment;

    public HomeV2ClickListener(FragmentHomeV2 fragment, int index) {
        this.index = index;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        switch (this.index) {
            case 0:
                fragment.checkOrRequestPermission(22, "android.permission.RECORD_AUDIO");
                return;
            default:
                SwitchCompat switchCompat = fragment.floatingSwitch;
                // A null switch makes the tap do nothing.
                if (switchCompat != null) {
                    switchCompat.toggle();
                }
                return;
        }
    }
}
