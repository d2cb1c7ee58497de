/*
 * View click handler for FragmentHome whose action is picked by mode. Mode 0 asks for the audio
 * recording permission through the fragment's own request helper. Any other mode opens the custom
 * settings bottom sheet in the fragment's child fragment manager.
 */
package app.screen;

import android.util.Log;
import android.view.View;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.fenlato.screenrecorder.fragment.FragmentHome;
import com.fenlato.screenrecorder.view.CustomSettingsBottomSheetDialog;
import kotlin.jvm.internal.Intrinsics;

public final class CustomSettingsClickListener implements View.OnClickListener {
    private final FragmentHome home;
    private final int mode;
    public CustomSettingsClickListener(final FragmentHome home, final int mode) {
        this.mode = mode;
        this.home = home;
    }

    @Override
    public final void onClick(View v) {
        switch (this.mode) {
            case 0:
                // Request code RequestCode_Audio (22) identifies this request in the permission result callback.
                home.requestPermissionIfNeeded(FragmentHome.RequestCode_Audio, "android.permission.RECORD_AUDIO");
                return;
            default:
                DialogFragment dialog = new CustomSettingsBottomSheetDialog();
                FragmentManager fragmentManager = home.getChildFragmentManager();
                // Throws NullPointerException naming childFragmentManager if the fragment returns
                // none.
                Intrinsics.checkNotNullExpressionValue(fragmentManager, "childFragmentManager");
                // Any exception from the lookup or from show is logged under the dialog tag, with
                // an empty message when it has none, and the click is then dropped.
                try {
                    // The tag lookup keeps a second tap from adding another sheet while one is
                    // already registered as CustomSettingsDialog.
                    if (fragmentManager.findFragmentByTag("CustomSettingsDialog") == null) {
                        dialog.show(fragmentManager, "CustomSettingsDialog");
                    }
                } catch (Exception exception) {
                    String message = exception.getMessage();
                    Log.e("CustomSettingsDialog", message != null ? message : "");
                }
                return;
        }
    }
}
