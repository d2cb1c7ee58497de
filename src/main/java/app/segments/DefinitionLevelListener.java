package app.segments;

import com.addisonelliott.segmentedbutton.SegmentedButtonGroup;
import com.fenlato.screenrecorder.app.AppHolder;

import dialogview.ChoiceDialog;

/** Stores the classic home page's definition level; as a dialog button, it closes the dialog. */
public final class DefinitionLevelListener implements SegmentedButtonGroup.OnPositionChangedListener, ChoiceDialog.DialogCallback {

    @Override
    public void onPositionChanged(int position) {
        AppHolder.getInstance().preferences.edit().putInt("prefs_definition_level", position).apply();
    }

    @Override
    public void onClick(ChoiceDialog dialog) {
        dialog.dismiss();
    }
}
