/*
 * Listens for broadcasts on behalf of the newer home fragment and turns its floating-window switch
 * off when the float-close update action arrives; a null action changes nothing.
 */
package app.screen;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.appcompat.widget.SwitchCompat;

import com.fenlato.screenrecorder.fragment.FragmentHomeV2;

public final class FloatCloseReceiver extends BroadcastReceiver {

    public final FragmentHomeV2 fragment;

    public FloatCloseReceiver(FragmentHomeV2 fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (action == null) {
            return;
        }
        int hashCode = action.hashCode();
        // The hash compare is only a quick filter, and equals still confirms the exact action
        // string before the switch is touched.
        if (hashCode != -1556869412) {
            if (hashCode == -1542485543) {
                action.equals("ACTION_REFRESH_UI_FROM_SETTING");
            }
        } else if (action.equals("ACTION_FLOAT_CLOSE_UPDATE")) {
            SwitchCompat switchCompat = this.fragment.floatingSwitch;
            // The fragment's switch field can be null, in which case the broadcast is ignored.
            if (switchCompat != null) {
                switchCompat.setChecked(false);
            }
        }
    }
}
