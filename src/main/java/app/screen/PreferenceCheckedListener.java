/*
 * Saves a switch's checked state into FragmentHome's default shared preferences, under the key
 * given at construction. The write is made with apply, so it is committed in the background.
 */
package app.screen;

import android.content.SharedPreferences;
import android.widget.CompoundButton;

import com.fenlato.screenrecorder.fragment.FragmentHome;
import kotlin.jvm.internal.Intrinsics;

public final class PreferenceCheckedListener implements CompoundButton.OnCheckedChangeListener {
    private final String prefKey;
    private final FragmentHome home;
    public PreferenceCheckedListener(final FragmentHome home, final String prefKey) {
        this.home = home;
        this.prefKey = prefKey;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean z) {
        final FragmentHome home = this.home;
        final String key = this.prefKey;
        SharedPreferences sharedPreferences = home.defaultSharedPreferences;
        if (sharedPreferences != null) {
            sharedPreferences.edit().putBoolean(key, z).apply();
            return;
        }
        // A null preferences field means it was never initialised, and this throws
        // UninitializedPropertyAccessException. The throw null after it is never reached.
        Intrinsics.throwUninitializedPropertyAccessException("defaultSharedPreferences");
        throw null;
    }
}
