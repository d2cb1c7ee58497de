/*
 * View click handler whose action and target type are chosen by mode. Mode 0 toggles the sound
 * switch in FragmentHome's view binding. Mode 1 shows a Lottie animation dialog that explains the
 * modes, with a go-to-settings action. Mode 2 clicks the neither option in the audio settings
 * binding. Any other mode dismisses the definition settings sheet and opens SettingsPanel.
 */
package app.screen;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.SpannedString;
import android.view.View;

import dialogview.ChoiceDialog;
import dialogview.LottieDialog;
import app.dialog.ActionItem;
import app.dialog.NodeQueue;
import app.dialog.TextSpec;
import com.fenlato.screenrecorder.R;
import com.fenlato.screenrecorder.databinding.FragmenthomeBinding;
import com.fenlato.screenrecorder.fragment.FragmentHome;
import com.dranoren.DroidRec.SettingsPanel;
import com.dranoren.DroidRec.databinding.DialogAudioSettingBinding;
import com.dranoren.DroidRec.widget.DefinitionSettingsBottomSheetDialog;
import kotlin.jvm.internal.Intrinsics;

public final class ViewActionClickListener implements View.OnClickListener {
    /**
     * Its type must match mode: a FragmentHome, Context, DialogAudioSettingBinding or
     * DefinitionSettingsBottomSheetDialog for mode 0, 1, 2 or any other mode.
     */
    private final Object target;
    private final int mode;
    public ViewActionClickListener(
            final int mode, final Object target
    ) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public final void onClick(View v) {
        switch (this.mode) {
            case 0:
                final FragmentHome fragmentHome = (FragmentHome) this.target;
                FragmenthomeBinding fragmenthomeBinding = fragmentHome.binding;
                if (fragmenthomeBinding != null) {
                    fragmenthomeBinding.homeCard.soundSwitch.toggle();
                    return;
                }
                // When the binding was never set, this throws
                // UninitializedPropertyAccessException, and the throw null after it is never
                // reached.
                Intrinsics.throwUninitializedPropertyAccessException("binding");
                throw null;
            case 1:
                final Context context = (Context) this.target;
                // Only an Activity context shows the dialog. For any other context the click does
                // nothing.
                Activity activity = context instanceof Activity ? (Activity) context : null;
                if (activity != null) {
                    CharSequence message = activity.getText(R.string.mode_explain_summary);
                    Intrinsics.checkNotNullExpressionValue(message, "getText(R.string.mode_explain_summary)");
                    NodeQueue nodeQueue = new NodeQueue(activity.getString(R.string.perm_tip));
                    // The cast needs mode_explain_summary to carry styling markup, so that getText
                    // yields a SpannedString. A resource without markup would not pass this cast.
                    TextSpec.SpannedTextSpec spec = new TextSpec.SpannedTextSpec((SpannedString) message);
                    ChoiceDialog lottieDialog = new LottieDialog(
                            activity, nodeQueue, spec, true,
                            new ActionItem(
                                activity.getString(R.string.go_settings),
                                -111,
                                new SettingsActionListener(5)
                            ),
                            null,
                            "lottie/robotization.json"
                    );
                    // The background colour goes on the dialog's root view after construction and
                    // before show, so it is in place on first display.
                    lottieDialog.rootView.setBackgroundColor(Color.parseColor("#89ABD0"));
                    lottieDialog.show();
                }
                return;
            case 2:
                final DialogAudioSettingBinding binding = (DialogAudioSettingBinding) this.target;
                // performClick runs the radio button's own click handling as if the user tapped
                // it, so it is checked and its listeners fire.
                binding.neitherRadio.performClick();
                return;
            default:
                final DefinitionSettingsBottomSheetDialog dialog = (DefinitionSettingsBottomSheetDialog) this.target;
                dialog.dismiss();
                // The intent is built from requireContext, which throws IllegalStateException if
                // the sheet is no longer attached.
                dialog.startActivity(new Intent(dialog.requireContext(), SettingsPanel.class));
                return;
        }
    }
}
