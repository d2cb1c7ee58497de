/*
 * Dialog button handler whose action is picked by a mode number given at construction, with the
 * untyped target cast to the type that mode needs. Mode 0 takes a RelativeLayout and toggles speed
 * mode on the MainActivity hosting it. Any other mode takes a FragmentHomeV2, shows a
 * DialogBuilder dialog for its activity, toggles speed mode and dismisses the clicked dialog.
 */
package app.screen;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.RelativeLayout;

import androidx.fragment.app.FragmentActivity;

import app.display.DialogBuilder;
import com.fenlato.screenrecorder.activities.MainActivity;
import com.fenlato.screenrecorder.fragment.FragmentHomeV2;

public final class ActivityDismissClickListener implements DialogInterface.OnClickListener {
    private final int mode;
    /**
     * Must be a RelativeLayout for mode 0 and a FragmentHomeV2 for any other mode, or the cast in
     * onClick throws ClassCastException.
     */
    private final Object target;
    public ActivityDismissClickListener(
            final int mode, final Object target
    ) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        switch (this.mode) {
            case 0:
                final RelativeLayout relativeLayout = (RelativeLayout) this.target;
                Context context = relativeLayout.getContext();
                // Speed mode is toggled only when the view sits in a MainActivity. Any other
                // context does nothing, and this branch never dismisses the dialog itself.
                MainActivity mainActivity = context instanceof MainActivity ? (MainActivity) context : null;
                if (mainActivity != null) {
                    mainActivity.toggleSpeedMode();
                    return;
                }
                break;
            default:
                final FragmentHomeV2 fragmentHomeV2 = (FragmentHomeV2) this.target;
                FragmentActivity activity = fragmentHomeV2.getActivity();
                DialogBuilder.Helper.show(activity, null);
                Context context2 = fragmentHomeV2.getContext();
                MainActivity mainActivity2 = context2 instanceof MainActivity ? (MainActivity) context2 : null;
                if (mainActivity2 != null) {
                    mainActivity2.toggleSpeedMode();
                }
                dialogInterface.dismiss();
                return;
        }
    }
}
