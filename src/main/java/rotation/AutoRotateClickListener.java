package rotation;

import android.view.View;

import com.dranoren.DroidRec.widget.OrientationSettingBottomSheetDialog;

/**
 * Auto radio of the orientation sheet: saves auto mode. With system auto-rotate off the sheet stays
 * open and shows its warning; otherwise it closes.
 */
public final class AutoRotateClickListener implements View.OnClickListener {
    public final OrientationSettingBottomSheetDialog dialog;
    public final boolean autoRotateEnabled;

    public AutoRotateClickListener(OrientationSettingBottomSheetDialog dialog, boolean autoRotateEnabled) {
        this.dialog = dialog;
        this.autoRotateEnabled = autoRotateEnabled;
    }

    @Override
    public void onClick(View view) {
        dialog.applyMode(1);
        if (autoRotateEnabled) {
            dialog.dismiss();
        } else {
            dialog.binding.warningText.setVisibility(View.VISIBLE);
        }
    }
}
