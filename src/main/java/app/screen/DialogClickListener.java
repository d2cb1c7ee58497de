/*
 * Handles clicks for several views through one class: index picks the action, and target holds the
 * object that action works on. Each case casts target without checking, so every index must be
 * paired with a target of the matching type. Index 0 opens the audio setting bottom sheet from the
 * newer home fragment. Index 1 forwards a resume click from a record button, index 2 applies audio
 * mode 1 and closes that sheet, index 3 clicks the orientation auto radio, and any other index
 * applies orientation mode 2 and closes the orientation sheet.
 */
package app.screen;

import android.util.Log;
import android.view.View;

import androidx.fragment.app.FragmentManager;

import com.fenlato.screenrecorder.fragment.FragmentHomeV2;
import com.fenlato.screenrecorder.view.recordview.RecordButton;
import com.dranoren.DroidRec.databinding.DialogOrientationSettingBinding;
import com.dranoren.DroidRec.widget.AudioSettingBottomSheetDialog;
import com.dranoren.DroidRec.widget.OrientationSettingBottomSheetDialog;

public final class DialogClickListener implements View.OnClickListener {

    public final int index;
    public final Object target;

    public DialogClickListener(int index, Object target) {
        this.index = index;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        Object obj = this.target;
        switch (this.index) {
            case 0:
                FragmentHomeV2 homeFragment = (FragmentHomeV2) obj;
                AudioSettingBottomSheetDialog settingBottomSheetDialog = new AudioSettingBottomSheetDialog(homeFragment.binding.homeCardV2.audioSettingText);
                FragmentManager childFragmentManager = homeFragment.getChildFragmentManager();
                try {
                    // The tag lookup in the child fragment manager stops a second tap from
                    // stacking another copy of the sheet while one is already attached.
                    if (childFragmentManager.findFragmentByTag("AudioSetting") == null) {
                        settingBottomSheetDialog.show(childFragmentManager, "AudioSetting");
                        return;
                    }
                    return;
                } catch (Exception e) {
                    String message = e.getMessage();
                    if (message == null) {
                        message = "";
                    }
                    Log.e("CustomSettingsDialog", message);
                    return;
                }
            case 1:
                // With the home record listeners in this package, onResumeClick leads to a
                // permission request or a recording start.
                RecordButton.ActionClickListener actionListener = ((RecordButton) obj).actionListener;
                // A record button with no listener set ignores the tap.
                if (actionListener != null) {
                    actionListener.onResumeClick();
                    return;
                }
                return;
            case 2:
                AudioSettingBottomSheetDialog audioSettingBottomSheetDialog = (AudioSettingBottomSheetDialog) obj;
                audioSettingBottomSheetDialog.applyMode(1);
                audioSettingBottomSheetDialog.dismiss();
                return;
            case 3:
                ((DialogOrientationSettingBinding) obj).autoRadio.performClick();
                return;
            default:
                // Every index other than 0 to 3 reaches this case, so target is cast to the
                // orientation sheet for any such index.
                OrientationSettingBottomSheetDialog orientationSettingBottomSheetDialog = (OrientationSettingBottomSheetDialog) obj;
                orientationSettingBottomSheetDialog.applyMode(2);
                orientationSettingBottomSheetDialog.dismiss();
                return;
        }
    }
}
