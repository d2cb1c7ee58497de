/*
 * Handles two clicks for the newer home fragment. Index 0 checks or requests the external-storage
 * write permission with request code 23. Any other index opens the orientation setting bottom
 * sheet, bound to the home card's orientation text view.
 */
package app.screen;

import android.util.Log;
import android.view.View;

import androidx.fragment.app.FragmentManager;

import com.fenlato.screenrecorder.fragment.FragmentHomeV2;
import com.dranoren.DroidRec.widget.OrientationSettingBottomSheetDialog;

public final class HomeV2OptionClickListener implements View.OnClickListener {

    public final int index;
    public final FragmentHomeV2 fragment;

    public HomeV2OptionClickListener(FragmentHomeV2 fragment, int index) {
        this.index = index;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        switch (this.index) {
            case 0:
                fragment.checkOrRequestPermission(23, "android.permission.WRITE_EXTERNAL_STORAGE");
                return;
            default:
                // The sheet is built on every tap, even when the tag check below finds one already
                // attached and discards the new one.
                OrientationSettingBottomSheetDialog orientationSettingBottomSheetDialog = new OrientationSettingBottomSheetDialog(fragment.binding.homeCardV2.orientationText);
                FragmentManager childFragmentManager = fragment.getChildFragmentManager();
                try {
                    // The tag lookup in the child fragment manager keeps a second copy from
                    // opening while one is attached.
                    if (childFragmentManager.findFragmentByTag("OrientationSetting") == null) {
                        orientationSettingBottomSheetDialog.show(childFragmentManager, "OrientationSetting");
                        return;
                    }
                    return;
                } catch (Exception e) {
                    String message = e.getMessage();
                    if (message == null) {
                        message = "";
                    }
                    Log.e("OrientationSetting", message);
                    return;
                }
        }
    }
}
