package app.screen;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.fenlato.screenrecorder.fragment.FragmentHome;
import com.fenlato.screenrecorder.fragment.FragmentHomeV2;
import com.fenlato.screenrecorder.fragment.FragmentSetting;
import com.dranoren.DroidRec.SettingsFragment;
import kotlin.jvm.internal.Intrinsics;

/**
 * Mode picks the fragment type: 0 is FragmentHome, 1 is FragmentHomeV2, 2 is FragmentSetting, and
 * anything else is SettingsFragment. The wrong type fails the cast on click.
 */
public final class SettingsDialogClickListener implements DialogInterface.OnClickListener {
    private final Fragment fragment;
    private final int mode;
    public SettingsDialogClickListener(final Fragment fragment, final int mode) {
        this.mode = mode;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        switch (this.mode) {
            case 0:
                final FragmentHome fragment = (FragmentHome) this.fragment;
                Intrinsics.checkNotNullParameter(dialogInterface, "dialog");
                // Opens this app's system details page. addFlags ORs each flag into the intent, so
                // all three apply.
                Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
                intent.setData(Uri.fromParts("package", fragment.getAppContext().getPackageName(), null));
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                // requireActivity throws if the fragment is no longer attached, and dismiss then
                // never runs.
                fragment.requireActivity().startActivity(intent);
                dialogInterface.dismiss();
                return;
            case 1:
                final FragmentHomeV2 fragment2 = (FragmentHomeV2) this.fragment;
                // Asks only when overlay permission is missing and the fragment is ready.
                // Otherwise the click does nothing.
                if (!android.provider.Settings.canDrawOverlays(fragment2.getAppContext()) && fragment2.isReadyForUi()) {
                    // The result returns to this fragment with request code 1222, which its result
                    // handling must match.
                    fragment2.startActivityForResult(
                            new Intent(
                                    "android.settings.action.MANAGE_OVERLAY_PERMISSION",
                                    Uri.parse("package:" + fragment2.getAppContext().getPackageName())
                            ),
                            1222
                    );
                    return;
                }
                break;
            case 2:
                final FragmentSetting fragment3 = (FragmentSetting) this.fragment;
                Activity activity = fragment3.getActivity();
                // Without an attached activity nothing is sent and nothing finishes.
                if (activity != null) {
                    // Local broadcast, seen only by receivers registered in this process. The
                    // activity finishes right after sending.
                    Intent intent2 = new Intent("ACTION_SWITCH_MODE");
                    LocalBroadcastManager.getInstance(activity).sendBroadcast(intent2);
                    activity.finish();
                    return;
                }
                break;
            default:
                final SettingsFragment fragment4 = (SettingsFragment) this.fragment;
                // App notification settings exist from API 26. Older devices get no action from
                // this click.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    Context context2 = fragment4.requireContext();
                    Intent intent3 = new Intent();
                    intent3.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
                    intent3.putExtra("android.provider.extra.APP_PACKAGE", context2.getPackageName());
                    // A missing handler or any other launch failure is logged and swallowed, so
                    // the click then does nothing.
                    try {
                        context2.startActivity(intent3);
                        return;
                    } catch (Exception ex) {
                        Log.e("NotificationUtil", "Error in startActivity", ex);
                        return;
                    }
                }
                break;
        }
    }
}
