/*
 * Dialog button handler with three modes, each casting the untyped target to the type it needs.
 * Mode 0 takes a FragmentHome: it shows a DialogBuilder dialog, toggles speed mode on MainActivity
 * and dismisses. Mode 1 takes a FragmentHomeV2: it opens the system details settings screen for
 * this app and dismisses. Any other mode unchecks a CompoundButton target.
 */
package app.screen;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.CompoundButton;

import androidx.fragment.app.FragmentActivity;

import app.display.DialogBuilder;
import com.fenlato.screenrecorder.activities.MainActivity;
import com.fenlato.screenrecorder.fragment.FragmentHome;
import com.fenlato.screenrecorder.fragment.FragmentHomeV2;
import kotlin.jvm.internal.Intrinsics;

public final class DialogActionClickListener implements DialogInterface.OnClickListener {
    private final Object target;
    private final int mode;
    public DialogActionClickListener(
            final int mode, final Object target
    ) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        switch (this.mode) {
            case 0:
                final FragmentHome fragmentHome = (FragmentHome) this.target;
                FragmentActivity activity = fragmentHome.getActivity();
                DialogBuilder.Helper.show(activity, null);
                Context context = fragmentHome.getContext();
                // If the fragment's context is not a MainActivity, speed mode is skipped, but the
                // dialog is still dismissed.
                MainActivity mainActivity = context instanceof MainActivity ? (MainActivity) context : null;
                if (mainActivity != null) {
                    mainActivity.toggleSpeedMode();
                }
                dialogInterface.dismiss();
                return;
            case 1:
                final FragmentHomeV2 fragmentHomeV2 = (FragmentHomeV2) this.target;
                // Throws NullPointerException on a null dialog before any intent is built.
                Intrinsics.checkNotNullParameter(dialogInterface, "dialog");
                Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
                // Uri.fromParts builds a package URI from the application context's package name,
                // so the settings screen opens on this app's own entry.
                intent.setData(Uri.fromParts("package", fragmentHomeV2.getAppContext().getPackageName(), null));
                // NO_HISTORY drops the settings screen from the back stack once the user leaves
                // it. NEW_TASK runs it in its own task, and EXCLUDE_FROM_RECENTS keeps that task
                // off the recents list.
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                fragmentHomeV2.requireActivity().startActivity(intent);
                dialogInterface.dismiss();
                return;
            default:
                CompoundButton compoundButton = (CompoundButton) this.target;
                compoundButton.setChecked(false);
                return;
        }
    }
}
