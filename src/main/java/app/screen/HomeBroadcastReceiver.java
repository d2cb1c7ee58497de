/*
 * Listens for broadcasts on behalf of the older home fragment and dispatches on three action
 * strings. A mode switch toggles speed mode on the hosting main activity and jumps its pager to
 * page 0. A settings refresh rereads the float check and definition level preferences into the
 * home card's switch and quality group. A float-close update turns the fragment's floating switch
 * off. Null and unmatched actions are ignored.
 */
package app.screen;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import androidx.appcompat.widget.SwitchCompat;

import com.addisonelliott.segmentedbutton.SegmentedButtonGroup;
import com.fenlato.screenrecorder.activities.MainActivity;
import com.fenlato.screenrecorder.databinding.ActivityMainBinding;
import com.fenlato.screenrecorder.databinding.FragmenthomeBinding;
import com.fenlato.screenrecorder.fragment.FragmentHome;

import com.fenlato.screenrecorder.app.AppHolder;

public final class HomeBroadcastReceiver extends BroadcastReceiver {

    public final FragmentHome home;

    public HomeBroadcastReceiver(FragmentHome home) {
        this.home = home;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (action == null) {
            return;
        }
        int hashCode = action.hashCode();
        FragmenthomeBinding binding;
        // Each hash test is only a pre-filter, and equals confirms the exact action before
        // anything runs.
        if (hashCode != -1556869412) {
            if (hashCode != -1542485543) {
                if (hashCode == -466202811 && action.equals("ACTION_SWITCH_MODE")) {
                    Context homeContext = this.home.getContext();
                    // When the fragment's context is not a MainActivity, including when it is
                    // null, the mode switch is skipped.
                    MainActivity activity = homeContext instanceof MainActivity ? (MainActivity) homeContext : null;
                    if (activity != null) {
                        activity.toggleSpeedMode();
                        ActivityMainBinding binding2 = activity.binding;
                        // Passing false moves to the first page without smooth scrolling.
                        binding2.viewPager.setCurrentItem(0, false);
                    }
                    return;
                }
                return;
            }
            if (action.equals("ACTION_REFRESH_UI_FROM_SETTING")) {
                binding = this.home.binding;
                // The refresh writes the saved float flag into the home card's cameraSwitch view,
                // not into the fragment's floatingSwitch field that the float-close branch uses.
                SwitchCompat floatingSwitch = binding.homeCard.cameraSwitch;
                SharedPreferences defaultSharedPreferences = this.home.defaultSharedPreferences;
                // When the preference has never been saved, the floating switch shows as off.
                floatingSwitch.setChecked(defaultSharedPreferences.getBoolean("prefs_float_check", false));
                binding = this.home.binding;
                SegmentedButtonGroup segmentedButtonGroup = binding.homeCard.qualityGroup;
                // A definition level that was never saved puts the quality group at position 1,
                // and false applies the position without animation.
                segmentedButtonGroup.setPosition(AppHolder.getInstance().preferences.getInt("prefs_definition_level", 1), false);
            }
        } else if (action.equals("ACTION_FLOAT_CLOSE_UPDATE")) {
            // The switch field can be null, and then the broadcast does nothing.
            SwitchCompat switchCompat = this.home.floatingSwitch;
            if (switchCompat != null) {
                switchCompat.setChecked(false);
            }
        }
    }
}
