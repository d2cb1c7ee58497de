/*
 * Dialog button handler shared by several fragments, with the fragment cast according to mode.
 * Mode 0 opens FragmentHome's app details settings and dismisses. Mode 1 asks for overlay
 * permission for FragmentHomeV2 when it is missing and the fragment is ready. Mode 2 sends
 * ACTION_SWITCH_MODE as a local broadcast and finishes the settings activity. Any other mode opens
 * this app's notification settings on Android 8.0 and later.
 */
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

public final class SettingsDialogClickListener implements DialogInterface.OnClickListener {
    /**
     * Must be a FragmentHome, FragmentHomeV2, FragmentSetting or SettingsFragment for mode 0, 1, 2
     * or any other mode, or the cast in onClick throws ClassCastException.
     */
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
                final FragmentHome home = (FragmentHome) this.fragment;
                Intrinsics.checkNotNullParameter(dialogInterface, "dialog");
                Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
                // The package URI points the details screen at this app. The three flags keep that
                // screen in a new task, out of history and off the recents list.
                intent.setData(Uri.fromParts("package", home.getAppContext().getPackageName(), null));
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                home.requireActivity().startActivity(intent);
                dialogInterface.dismiss();
                return;
            case 1:
                final FragmentHomeV2 homeV2 = (FragmentHomeV2) this.fragment;
                if (!android.provider.Settings.canDrawOverlays(homeV2.getAppContext()) && homeV2.isReadyForUi()) {
                    // The result comes back to the fragment's onActivityResult with request code
                    // 1222, the same value FragmentHome passes as RequestFloating.
                    homeV2.startActivityForResult(
                            new Intent(
                                    "android.settings.action.MANAGE_OVERLAY_PERMISSION",
                                    Uri.parse("package:" + homeV2.getAppContext().getPackageName())
                            ),
                            1222
                    );
                    return;
                }
                // When the permission is already granted or the fragment is not ready, the click
                // does nothing.
                break;
            case 2:
                final FragmentSetting setting = (FragmentSetting) this.fragment;
                Activity activity = setting.getActivity();
                // A fragment no longer attached to an activity sends no broadcast and finishes
                // nothing.
                if (activity != null) {
                    Intent switchModeIntent = new Intent("ACTION_SWITCH_MODE");
                    // LocalBroadcastManager delivers only to receivers registered with it inside
                    // this app's process.
                    LocalBroadcastManager.getInstance(activity).sendBroadcast(switchModeIntent);
                    activity.finish();
                    return;
                }
                break;
            default:
                final SettingsFragment settingsFragment = (SettingsFragment) this.fragment;
                // The APP_NOTIFICATION_SETTINGS action with the APP_PACKAGE extra is used only
                // from API 26. Older devices fall through, and the click does nothing.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    Context context = settingsFragment.requireContext();
                    Intent settingsIntent = new Intent();
                    settingsIntent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
                    settingsIntent.putExtra("android.provider.extra.APP_PACKAGE", context.getPackageName());
                    // If no activity handles the action, startActivity throws
                    // ActivityNotFoundException. That, like any other exception here, is logged
                    // and the click ends without crashing.
                    try {
                        context.startActivity(settingsIntent);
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
