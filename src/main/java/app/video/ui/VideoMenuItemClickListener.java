/*
 * Handles a choice from a video row's options popup. Delete builds a confirmation dialog with an
 * animation, a title, a message, a destructive button wired to VideoDeleteCallback and a cancel
 * button, so the file is removed only if the user confirms. Share wraps the row's file in a
 * content Uri and offers it through the system chooser. Any other item just closes the popup.
 */
package app.video.ui;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.MenuItem;
import android.widget.PopupMenu;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.fenlato.screenrecorder.R;
import com.fenlato.screenrecorder.adapters.AdapterMyVideoFileList;

import java.io.File;

import app.dialog.ActionItem;
import app.dialog.Alignment;
import app.dialog.NodeQueue;
import app.dialog.TextSpec;
import app.segments.DefinitionLevelListener;

import dialogview.LottieDialog;

import kotlin.jvm.internal.Intrinsics;

public final class VideoMenuItemClickListener implements PopupMenu.OnMenuItemClickListener {
    public final AdapterMyVideoFileList adapter;
    public final int position;
    public final PopupMenu menu;

    public VideoMenuItemClickListener(AdapterMyVideoFileList adapter, int position, PopupMenu menu) {
        this.adapter = adapter;
        this.position = position;
        this.menu = menu;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem menuItem) {
        AdapterMyVideoFileList adapter = this.adapter;
        int position = this.position;
        PopupMenu popup = this.menu;
        switch (menuItem.getItemId()) {
            case R.id.item_delete: {
                Alignment alignment = Alignment.CENTER;
                // NodeQueue's String constructor serves as the title holder here, with the text in
                // head and CENTER alignment in tail.
                NodeQueue multiTextSpecTemp = new NodeQueue(adapter.context.getString(R.string.delete_file_tips));
                String string = adapter.context.getString(R.string.cannot_be_restored);
                TextSpec.PlainTextSpec dialogMessage = new TextSpec.PlainTextSpec(string, alignment);
                String deleteText = adapter.context.getString(R.string.delete_it_now);
                VideoDeleteCallback videoDeleteCallback = new VideoDeleteCallback(adapter, position);
                ActionItem destructiveBtn = new ActionItem(deleteText, R.drawable.ic_trash, videoDeleteCallback);
                String cancelText = adapter.context.getString(R.string.cancel);
                DefinitionLevelListener cancelCallback = new DefinitionLevelListener();
                // The cancel button reuses DefinitionLevelListener as its callback.
                ActionItem keepBtn = new ActionItem(cancelText, 2131230854, cancelCallback);
                String animLottieFilePath = "lottie/delete.json";
                Context activityContext = adapter.context;
                // The adapter's context must be an Activity, or this cast throws
                // ClassCastException.
                Activity activity = (Activity) activityContext;
                boolean destructiveAccent = true;
                LottieDialog lottieDialog = new LottieDialog(activity, multiTextSpecTemp, dialogMessage, destructiveAccent, destructiveBtn, keepBtn, animLottieFilePath);
                lottieDialog.show();
                break;
            }
            case R.id.item_share: {
                Context context = adapter.context;
                File item = adapter.videoFiles.get(position).file;
                Intrinsics.checkNotNull(context, "context");
                // A row with no file shares nothing and falls through to return true.
                if (item != null) {
                    // The authority is the application package plus .fileprovider and must match a
                    // provider declared by the app, or getUriForFile throws
                    // IllegalArgumentException.
                    Uri fileUri = FileProvider.getUriForFile(context, context.getApplicationContext().getPackageName() + ".fileprovider", item);
                    Intent videoIntent = new Intent("android.intent.action.SEND");
                    videoIntent.setType("video/mp4");
                    videoIntent.putExtra("android.intent.extra.STREAM", fileUri);
                    videoIntent.addFlags(1);
                    try {
                        // If no app can handle the send, a toast is shown instead of a crash.
                        context.startActivity(Intent.createChooser(videoIntent, "分享录屏文件"));
                    } catch (ActivityNotFoundException e) {
                        Toast.makeText(context, "找不到可以分享的应用程序", 1).show();
                    }
                }
                break;
            }
            default:
                popup.dismiss();
                break;
        }
        // Returning true marks every item, including unrecognized ones, as handled.
        return true;
    }
}
