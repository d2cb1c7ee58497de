package app.screen;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import androidx.preference.Preference;

import com.fenlato.screenrecorder.app.AppHolder;

import dialogview.ChoiceDialog;

/**
 * id 3: cancel of the help and feedback dialog. id 4: the directed_push_toggle switch. id 5: "go
 * settings" of the mode explanation, which opens this app's settings page.
 */
public final class SettingsActionListener implements ChoiceDialog.DialogCallback, Preference.OnPreferenceChangeListener {
    public final int id;

    public SettingsActionListener(int id) {
        this.id = id;
    }

    @Override
    public void onClick(ChoiceDialog dialog) {
        if (id == 5) {
            Context context = dialog.rootView.getContext();
            context.startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                    Uri.parse("package:" + context.getPackageName())));
        }
        dialog.dismiss();
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        AppHolder.getInstance().putBoolean("directed_push_toggle", (Boolean) newValue);
        return true;
    }
}
