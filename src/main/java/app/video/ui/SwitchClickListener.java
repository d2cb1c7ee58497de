/*
 * Dispatches a view click to one of three actions chosen by kind, casting target and payload to
 * the types that action expects. Kind 0 opens a video file in an external player, and kind 1
 * forwards the click to another listener, then hides a builder's dialog through reflection. Every
 * other kind shows a notice dialog from a home fragment whose text depends on the Android version.
 * Callers must pair each kind with matching objects, or the casts throw ClassCastException on
 * click.
 */
package app.video.ui;

import android.app.AlertDialog;
import android.content.Intent;
import androidx.core.content.FileProvider;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import com.fenlato.screenrecorder.R;
import com.fenlato.screenrecorder.adapters.AdapterMyVideoFileList;
import com.fenlato.screenrecorder.fragment.FragmentHome;
import com.umeng.umcrash.UMCrash;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import app.display.DialogBuilder;
import app.screen.ActivityDismissClickListener;

import kotlin.jvm.internal.Intrinsics;

public final class SwitchClickListener implements View.OnClickListener {
    /**
     * Only 0 and 1 are matched explicitly; any other value takes the fragment notice branch.
     */
    public final int kind;
    public final Object target;
    public final Object payload;

    public SwitchClickListener(int kind, Object target, Object payload) {
        this.kind = kind;
        this.target = target;
        this.payload = payload;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 0: {
                // Kind 0 expects the video list adapter as target and the file path as payload.
                AdapterMyVideoFileList adapter = (AdapterMyVideoFileList) target;
                String videoPath = (String) payload;
                // Any exception, such as no activity able to view the Uri or a path outside the
                // provider's configured roots, is caught and reported to the user instead of
                // crashing.
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    // A content Uri that the player may read; a raw path does not resolve.
                    intent.setDataAndType(FileProvider.getUriForFile(adapter.context, adapter.context.getPackageName() + ".fileprovider", new java.io.File(videoPath)), "video/*");
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    adapter.context.startActivity(intent);
                } catch (Exception e) {
                    // Tells the user no player is available, then records the case in a custom
                    // crash-report log and in logcat.
                    new AlertDialog.Builder(adapter.context)
                            .setTitle("没有视频播放软件")
                            .setMessage("请安装视屏播放软件或者尝试在相册里打开它")
                            .setPositiveButton(R.string.agree, null)
                            .show();
                    UMCrash.generateCustomLog("没有安装视频软件", "UmengException");
                    Log.e("AdapterMyVideoFileList", "没有安装视频软件");
                }
                return;
            }
            case 1: {
                // Kind 1 expects the listener as target and a DialogBuilder as payload, and the
                // listener receives a null view.
                View.OnClickListener listener = (View.OnClickListener) target;
                DialogBuilder builder = (DialogBuilder) payload;
                listener.onClick(null);
                // Hide the dialog held by the builder through reflection
                Object dialogInstance = null;
                // Reads the builder's field named a. A missing field or failed access is printed
                // and leaves dialogInstance null, which ends the click.
                try {
                    Field field = DialogBuilder.class.getDeclaredField("a");
                    field.setAccessible(true);
                    dialogInstance = field.get(builder);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (dialogInstance == null) {
                    return;
                }
                // getDeclaredMethod searches only the runtime class itself, not its superclasses;
                // any failure is printed and otherwise ignored.
                try {
                    Method m = dialogInstance.getClass().getDeclaredMethod("hide");
                    m.setAccessible(true);
                    m.invoke(dialogInstance);
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
                return;
            }
            default: {
                FragmentHome fragment = (FragmentHome) target;
                RelativeLayout toggle = (RelativeLayout) payload;
                Intrinsics.checkNotNull(fragment, "this$0");
                // From Android 10 (API Q) the dialog offers a positive action that receives the
                // toggle layout. Older versions get an informational dialog with one agree button.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    new androidx.appcompat.app.AlertDialog.Builder(fragment.requireContext())
                            .setTitle(R.string.notice)
                            .setMessage(R.string.permission_move_to_background_tips)
                            .setPositiveButton(R.string.install_it_now, new ActivityDismissClickListener(0, toggle))
                            .setNegativeButton(R.string.cancel, null)
                            .show();
                } else {
                    new androidx.appcompat.app.AlertDialog.Builder(fragment.requireContext())
                            .setTitle(R.string.notice)
                            .setMessage(R.string.background_floating_window_permission_tips)
                            .setPositiveButton(R.string.agree, null)
                            .show();
                }
                return;
            }
        }
    }
}
