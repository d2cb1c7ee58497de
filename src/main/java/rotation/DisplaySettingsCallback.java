package rotation;

import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;

import dialogview.ChoiceDialog;

/** Positive button of the auto-rotate hint (id 2): opens the display settings, where auto-rotate is. */
public final class DisplaySettingsCallback implements ChoiceDialog.DialogCallback {
    public final int id;
    public final Activity activity;

    public DisplaySettingsCallback(int id, Activity activity) {
        this.id = id;
        this.activity = activity;
    }

    @Override
    public void onClick(ChoiceDialog dialog) {
        activity.startActivity(new Intent(Settings.ACTION_DISPLAY_SETTINGS));
        dialog.dismiss();
    }
}
