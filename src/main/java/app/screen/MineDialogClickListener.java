/*
 * Handles clicks for many views through one class: index selects the action, and target is cast to
 * the type that action needs, so each index must be paired with a matching target. The actions
 * open the privacy-policy page in a web view and leave a settings sheet for the setting activity.
 * Others route a record button's tap by its mode, close the settings panel, click radio buttons,
 * or apply an audio or orientation mode before closing the matching sheet.
 */
package app.screen;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.fenlato.screenrecorder.R;
import com.fenlato.screenrecorder.activities.SettingActivity;
import com.fenlato.screenrecorder.common.WebViewActivity;
import com.fenlato.screenrecorder.fragment.FragmentMine;
import com.fenlato.screenrecorder.view.CustomSettingsBottomSheetDialog;
import com.fenlato.screenrecorder.view.recordview.RecordButton;
import com.dranoren.DroidRec.SettingsPanel;
import com.dranoren.DroidRec.databinding.DialogAudioSettingBinding;
import com.dranoren.DroidRec.databinding.DialogOrientationSettingBinding;
import com.dranoren.DroidRec.widget.AudioSettingBottomSheetDialog;
import com.dranoren.DroidRec.widget.OrientationSettingBottomSheetDialog;

public final class MineDialogClickListener implements View.OnClickListener {

    public final int index;
    public final Object target;

    public MineDialogClickListener(int index, Object target) {
        this.index = index;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        Object obj = this.target;
        switch (this.index) {
            case 0:
                Context requireContext = ((FragmentMine) obj).requireContext();
                // The web activity receives the page title and address as the arg_title and
                // arg_url extras.
                requireContext.startActivity(new Intent(requireContext, WebViewActivity.class).putExtra("arg_title", "隐私政策").putExtra("arg_url", "https://static.publisher.example/policy/privacy_policy.html"));
                return;
            case 1:
                CustomSettingsBottomSheetDialog customSettingsBottomSheetDialog = (CustomSettingsBottomSheetDialog) obj;
                customSettingsBottomSheetDialog.dismiss();
                // The sheet's getActivity supplies the context for the setting activity intent.
                customSettingsBottomSheetDialog.startActivity(new Intent(customSettingsBottomSheetDialog.getActivity(), SettingActivity.class));
                return;
            case 2:
                RecordButton recordButton = (RecordButton) obj;
                int mode = recordButton.mode;
                RecordButton.ActionClickListener actionListener = recordButton.actionListener;
                // Mode 2 sends the tap to onStopClick and any other mode sends it to onPauseClick,
                // and with no listener set the tap is dropped. With the home record listeners in
                // this package, onStopClick pauses recording and onPauseClick resumes it.
                if (mode == 2) {
                    if (actionListener != null) {
                        actionListener.onStopClick();
                        return;
                    }
                    return;
                } else if (actionListener != null) {
                    actionListener.onPauseClick();
                    return;
                } else {
                    return;
                }
            case 3:
                ((SettingsPanel) obj).finish();
                return;
            case 4:
                ((DialogAudioSettingBinding) obj).bothRadio.performClick();
                return;
            case 5:
                AudioSettingBottomSheetDialog audioSettingBottomSheetDialog = (AudioSettingBottomSheetDialog) obj;
                // Audio mode 2 is applied and the sheet is closed before a hint dialog with a
                // single acknowledge button is shown.
                audioSettingBottomSheetDialog.applyMode(2);
                audioSettingBottomSheetDialog.dismiss();
                Context context = audioSettingBottomSheetDialog.getContext();
                // If getContext returns null, no hint dialog is shown.
                if (context != null) {
                    new AlertDialog.Builder(context).setTitle(R.string.dialog_hint).setMessage(R.string.dialog_mode_mic).setNegativeButton(R.string.text_known, null).show();
                    return;
                }
                return;
            case 6:
                ((DialogOrientationSettingBinding) obj).portraitRadio.performClick();
                return;
            default:
                // Every index above 6 reaches this case and applies orientation mode 3.
                OrientationSettingBottomSheetDialog orientationSettingBottomSheetDialog = (OrientationSettingBottomSheetDialog) obj;
                orientationSettingBottomSheetDialog.applyMode(3);
                orientationSettingBottomSheetDialog.dismiss();
                return;
        }
    }
}
