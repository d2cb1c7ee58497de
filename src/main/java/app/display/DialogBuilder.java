package app.display;

import android.app.AlertDialog;
import android.app.Dialog;

import androidx.fragment.app.FragmentActivity;

/** Holds a built dialog in its field a, which is hidden by reflection when a button is handled. */
public final class DialogBuilder {
    private final Dialog a;

    private DialogBuilder(Dialog dialog) {
        this.a = dialog;
    }

    public static final class Helper {
        /** Tells the user the recording mode is being switched; a null text shows the default one. */
        public static void show(FragmentActivity activity, CharSequence text) {
            if (activity == null) {
                return;
            }
            DialogBuilder builder = new DialogBuilder(new AlertDialog.Builder(activity)
                    .setMessage(text != null ? text : "已切换录屏模式，请重新开始录制")
                    .setPositiveButton("知道了", null)
                    .create());
            builder.a.show();
        }
    }
}
