/*
 * Dispatches clicks from many screens through one listener: the kind chosen at construction picks
 * a branch in onClick, and target is cast to the type that branch expects. A kind and target that
 * do not match make the cast throw ClassCastException. Branches close the settings or web page,
 * open the definition sheet, show the rating dialog, toggle speed mode, forward record clicks, and
 * pick audio or orientation radio options.
 */
package app.ui.listener;

import android.content.Context;
import android.util.Log;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import app.countdown.OrientationDialogHandler;
import app.dialog.ActionItem;
import app.dialog.Alignment;
import app.dialog.TextSpec;
import dialogview.LottieDialog;

import com.fenlato.screenrecorder.R;
import com.fenlato.screenrecorder.activities.MainActivity;
import com.fenlato.screenrecorder.activities.SettingActivity;
import com.fenlato.screenrecorder.common.WebViewActivity;
import com.fenlato.screenrecorder.fragment.FragmentHomeV2;
import com.fenlato.screenrecorder.fragment.FragmentMine;
import com.fenlato.screenrecorder.view.recordview.RecordButton;
import com.dranoren.DroidRec.databinding.DialogAudioSettingBinding;
import com.dranoren.DroidRec.databinding.DialogOrientationSettingBinding;
import com.dranoren.DroidRec.widget.AudioSettingBottomSheetDialog;
import com.dranoren.DroidRec.widget.DefinitionSettingsBottomSheetDialog;

import kotlin.jvm.internal.Intrinsics;

public final class ClickHandler implements View.OnClickListener {
    /**
     * Selects the branch in onClick; any value outside 0 to 7 falls to the default orientation
     * branch.
     */
    public final int kind;
    /**
     * Object the chosen branch acts on; its runtime type must match kind, e.g. kind 5 needs a
     * RecordButton and kind 6 a DialogAudioSettingBinding.
     */
    public final Object target;

    public ClickHandler(int i, Object obj) {
        this.kind = i;
        this.target = obj;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                SettingActivity settingActivity = (SettingActivity) this.target;
                settingActivity.finish();
                return;
            case 1:
                WebViewActivity webViewActivity = (WebViewActivity) this.target;
                webViewActivity.finish();
                return;
            case 2:
                FragmentHomeV2 fragmentHomeV2 = (FragmentHomeV2) this.target;
                DefinitionSettingsBottomSheetDialog definitionSettingsBottomSheetDialog = new DefinitionSettingsBottomSheetDialog();
                FragmentManager childFragmentManager = fragmentHomeV2.getChildFragmentManager();
                Intrinsics.checkNotNullExpressionValue(childFragmentManager, "childFragmentManager");
                try {
                    // The tag check keeps repeated taps from adding a second copy of the sheet
                    // while one is still attached.
                    if (childFragmentManager.findFragmentByTag("CustomSettingsDialog") == null) {
                        definitionSettingsBottomSheetDialog.show(childFragmentManager, "CustomSettingsDialog");
                    }
                } catch (Exception e) {
                    String message = e.getMessage();
                    if (message == null) {
                        message = "";
                    }
                    Log.e("CustomSettingsDialog", message);
                }
                return;
            case 3:
                FragmentMine fragmentMine = (FragmentMine) this.target;
                FragmentActivity requireActivity = fragmentMine.requireActivity();
                String string = fragmentMine.getString(R.string.mine_rating);
                TextSpec.PlainTextSpec plainTextSpec = new TextSpec.PlainTextSpec(string, Alignment.START);
                String likeText = fragmentMine.getString(R.string.btn_like);
                // The like button uses MultiActionListener with kind 1, which takes that class's
                // default dialog branch and opens the store page for this app's package.
                ActionItem actionItem = new ActionItem(likeText, R.drawable.btn_theme, new MultiActionListener(1, fragmentMine));
                String feedbackText = fragmentMine.getString(R.string.btn_feedback);
                LottieDialog lottieDialog = new LottieDialog(requireActivity, null, plainTextSpec, true, actionItem, new ActionItem(feedbackText, R.drawable.email, new OrientationDialogHandler(fragmentMine)), "lottie/like.json");
                lottieDialog.rootView.setBackgroundResource(2131099709);
                lottieDialog.show();
                return;
            case 4:
                Context context = (Context) this.target;
                // A Context that is not a MainActivity makes this click do nothing.
                MainActivity mainActivity = context instanceof MainActivity ? (MainActivity) context : null;
                if (mainActivity != null) {
                    mainActivity.toggleSpeedMode();
                    return;
                }
                return;
            case 5:
                RecordButton recordButton = (RecordButton) this.target;
                RecordButton.ActionClickListener actionClickListener = recordButton.actionListener;
                // With no listener attached the record click is ignored.
                if (actionClickListener != null) {
                    actionClickListener.onRecordClick();
                    return;
                }
                return;
            case 6:
                DialogAudioSettingBinding dialogAudioSettingBinding = (DialogAudioSettingBinding) this.target;
                // performClick runs the radio button's own click handling, not just a change of
                // its checked state.
                dialogAudioSettingBinding.playbackOnlyRadio.performClick();
                return;
            case 7:
                AudioSettingBottomSheetDialog audioSettingBottomSheetDialog = (AudioSettingBottomSheetDialog) this.target;
                audioSettingBottomSheetDialog.applyMode(3);
                audioSettingBottomSheetDialog.dismiss();
                return;
            default:
                // Every kind other than 0 to 7 lands here, so an unexpected kind works only if
                // target is this binding; otherwise the cast throws.
                DialogOrientationSettingBinding dialogOrientationSettingBinding = (DialogOrientationSettingBinding) this.target;
                dialogOrientationSettingBinding.landscapeRadio.performClick();
                return;
        }
    }
}
