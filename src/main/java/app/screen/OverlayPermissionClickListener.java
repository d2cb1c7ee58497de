/*
 * Dialog button handler for FragmentHome with two modes. Mode 0 opens the system details settings
 * screen for this app in a new task, kept out of history and recents, and dismisses the dialog.
 * Any other mode starts the system overlay-permission screen for this package, but only while the
 * permission is still missing and the fragment reports isReadyForUi. That path leaves dismissal to
 * the framework.
 */
package app.screen;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.fenlato.screenrecorder.fragment.FragmentHome;
import kotlin.jvm.internal.Intrinsics;

public final class OverlayPermissionClickListener implements DialogInterface.OnClickListener {
    private final FragmentHome home;
    private final int mode;
    public OverlayPermissionClickListener(final FragmentHome home, final int mode) {
        this.mode = mode;
        this.home = home;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        final FragmentHome fragment;
        switch (this.mode) {
            case 0:
                fragment = this.home;
                // Throws NullPointerException on a null dialog before the settings intent is
                // built.
                Intrinsics.checkNotNullParameter(dialogInterface, "dialog");
                Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
                intent.setData(Uri.fromParts("package", fragment.getAppContext().getPackageName(), null));
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                fragment.requireActivity().startActivity(intent);
                dialogInterface.dismiss();
                return;
            default:
                fragment = this.home;
                // If the permission is already granted, or isReadyForUi returns false, the click
                // does nothing.
                if (!android.provider.Settings.canDrawOverlays(fragment.getAppContext()) && fragment.isReadyForUi()) {
                    // The result arrives with request code RequestFloating (1222).
                    fragment.startActivityForResult(
                            new Intent(
                                    "android.settings.action.MANAGE_OVERLAY_PERMISSION",
                                    Uri.parse("package:" + fragment.getAppContext().getPackageName())
                            ),
                            FragmentHome.RequestFloating
                    );
                }
        }
    }
}
