package app.screen;

import android.widget.PopupWindow;

import com.fenlato.screenrecorder.app.AppHolder;

/** Floating-widget tooltip of either home page (ids 2, 3): once closed it is not shown again. */
public final class TooltipDismissListener implements PopupWindow.OnDismissListener {
    public final int id;

    public TooltipDismissListener(int id) {
        this.id = id;
    }

    @Override
    public void onDismiss() {
        AppHolder.getInstance().putBoolean("prefs_floating_tooltips", false);
    }
}
