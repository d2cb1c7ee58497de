/*
 * Dialog button handler with two modes on an untyped target. Mode 0 unchecks a CompoundButton, and
 * the overlay dialog's cancel button uses it that way. Any other mode takes a FragmentHomeV2,
 * opens this app's system details settings in a new task kept out of history and recents, then
 * dismisses the dialog.
 */
package app.screen;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.CompoundButton;

import com.fenlato.screenrecorder.fragment.FragmentHomeV2;
import kotlin.jvm.internal.Intrinsics;

public final class ResetCheckedClickListener implements DialogInterface.OnClickListener {
    private final Object target;
    private final int mode;
    public ResetCheckedClickListener(
            final int mode, final Object target
    ) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        switch (this.mode) {
            case 0:
                final CompoundButton compoundButton = (CompoundButton) target;
                // If the button was checked, unchecking it also calls its checked-change listener
                // with false, so whatever that listener tracks is reversed too.
                compoundButton.setChecked(false);
                return;
            default:
                final FragmentHomeV2 fragmentHomeV2 = (FragmentHomeV2) target;
                // Throws NullPointerException on a null dialog before the intent is built.
                Intrinsics.checkNotNullParameter(dialogInterface, "dialog");
                Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
                intent.setData(Uri.fromParts("package", fragmentHomeV2.getAppContext().getPackageName(), null));
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                fragmentHomeV2.requireActivity().startActivity(intent);
                dialogInterface.dismiss();
        }
    }
}
