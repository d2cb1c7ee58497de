/*
 * Links tab selection to MainActivity: setPage moves the activity's view pager to the given index,
 * while onReady does nothing.
 */
package app.ui.listener;

import app.tab.TabCallback;

import com.fenlato.screenrecorder.activities.MainActivity;
import com.fenlato.screenrecorder.databinding.ActivityMainBinding;

import kotlin.jvm.internal.Intrinsics;

public final class MainPagerListener implements TabCallback {
    public final MainActivity activity;

    public MainPagerListener(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public final void onReady() {
    }

    @Override
    public final void setPage(int i) {
        MainActivity mainActivity = this.activity;
        ActivityMainBinding binding = mainActivity.binding;
        // If the activity's binding has not been assigned yet, setPage throws
        // UninitializedPropertyAccessException naming binding instead of moving the pager.
        if (binding != null) {
            binding.viewPager.setCurrentItem(i);
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
    }
}
