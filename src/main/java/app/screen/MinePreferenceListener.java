package app.screen;

import androidx.fragment.app.Fragment;
import androidx.preference.Preference;

import com.fenlato.screenrecorder.fragment.FragmentMine;
import com.fenlato.screenrecorder.fragment.FragmentSetting;

import dialogview.ChoiceDialog;
import util.UiUtils;

/**
 * One class serves two fragment types. onClick casts to FragmentMine and onPreferenceClick casts
 * to FragmentSetting, so each instance only works for the callback that matches its fragment.
 */
public final class MinePreferenceListener implements ChoiceDialog.DialogCallback, Preference.OnPreferenceClickListener {

    public final Fragment fragment;

    public MinePreferenceListener(Fragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(ChoiceDialog choiceDialog) {
        FragmentMine fragment = (FragmentMine) this.fragment;
        // The feedback dialog is opened before the choice dialog is dismissed.
        fragment.showFeedbackDialog();
        choiceDialog.dismiss();
    }

    @Override
    public final boolean onPreferenceClick(Preference preference) {
        Fragment fragment = (FragmentSetting) this.fragment;
        UiUtils.show(fragment.getActivity());
        // Returning false marks the click as unhandled, so the preference's default handling still
        // runs.
        return false;
    }
}
