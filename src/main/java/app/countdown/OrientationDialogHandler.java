/*
 * Reacts to an orientation choice by saving the mode in shared preferences and copying it into the
 * recorder, if one exists. For mode 0 it reads the system auto-rotate setting and, when that is
 * off, shows an animated dialog whose positive button leads to display settings and whose negative
 * button dismisses it. A dialog click instead asks the owning fragment for its feedback dialog and
 * closes the clicked one.
 */
package app.countdown;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.text.SpannedString;

import com.addisonelliott.segmentedbutton.SegmentedButtonGroup;
import com.fenlato.screenrecorder.fragment.FragmentHome;
import com.fenlato.screenrecorder.fragment.FragmentMine;

import com.fenlato.screenrecorder.app.AppHolder;
import dialogview.ChoiceDialog;
import dialogview.DismissCallback;
import dialogview.LottieDialog;
import app.dialog.ActionItem;
import app.dialog.NodeQueue;
import app.dialog.TextSpec;
import recorder.RecordConfig;
import rotation.DisplaySettingsCallback;

/**
 * One handler serves two callbacks, and owner's type depends on the one in use. It is
 * FragmentHome for onPositionChanged and FragmentMine for onClick. A mismatched owner makes the
 * cast throw.
 */
public final class OrientationDialogHandler implements SegmentedButtonGroup.OnPositionChangedListener, ChoiceDialog.DialogCallback {
    public final Object owner;

    @Override
    public void onPositionChanged(int selectedOrientationMode) {
        FragmentHome fragment = (FragmentHome) this.owner;
        SharedPreferences.Editor editor = AppHolder.getInstance().preferences.edit()
                .putInt("prefs_orientation_mode", selectedOrientationMode);
        // commit writes synchronously, so the new mode is stored before the recorder and dialog
        // steps run.
        editor.commit();
        RecordConfig recorder = fragment.recorder;
        // With no recorder, only the stored preference carries the new mode.
        if (recorder != null) {
            recorder.orientationMode = selectedOrientationMode;
        }

        // Only mode 0 needs auto-rotate, so other modes stop after saving.
        if (selectedOrientationMode == 0) {
            Context appContext = fragment.requireContext();

            int rotation;
            // A missing setting throws SettingNotFoundException; falling back to 0 counts as
            // rotation off, so the hint still appears.
            try {
                rotation = Settings.System.getInt(appContext.getContentResolver(), "accelerometer_rotation");
            } catch (Settings.SettingNotFoundException e) {
                e.printStackTrace();
                rotation = 0;
            }

            // System auto-rotation is off: show a hint dialog.
            if (rotation != 1) {
                Context fragmentContext = fragment.getContext();
                // A null or non-Activity context skips the dialog silently.
                Activity activity = fragmentContext instanceof Activity ? (Activity) fragmentContext : null;
                if (activity != null) {
                    CharSequence titleText = activity.getText(2131886136);
                    NodeQueue title = new NodeQueue(activity.getString(2131886182));
                    // The cast relies on the resource text coming back from getText as a
                    // SpannedString.
                    TextSpec message = new TextSpec.SpannedTextSpec((SpannedString) titleText);
                    // The positive action hands the activity to DisplaySettingsCallback; the
                    // negative one gets only a DismissCallback.
                    ActionItem positiveAction = new ActionItem(activity.getString(2131886183), -111, new DisplaySettingsCallback(2, activity));
                    ActionItem negativeAction = new ActionItem(activity.getString(2131886111), -111, new DismissCallback(2));
                    // The last argument is the Lottie animation asset path inside the app's
                    // assets.
                    ChoiceDialog ad = new LottieDialog(activity, title, message, true, positiveAction, negativeAction, "lottie/rotate_device.json");
                    ad.rootView.setBackgroundResource(2131099713);
                    ad.show();
                }
            }
        }

    }

    @Override
    public void onClick(ChoiceDialog dialogInterface) {
        // The feedback dialog is requested before the clicked dialog is dismissed.
        FragmentMine fragment = (FragmentMine) this.owner;
        fragment.showFeedbackDialog();
        dialogInterface.dismiss();
    }

    public OrientationDialogHandler(Object owner) {
        super();
        this.owner = owner;
    }
}
