/*
 * Runs when deletion of one video is confirmed: removes its file from disk and its row from the
 * adapter, then dismisses the dialog.
 */
package app.video.ui;

import com.fenlato.screenrecorder.adapters.AdapterMyVideoFileList;

import dialogview.ChoiceDialog;

public final class VideoDeleteCallback implements ChoiceDialog.DialogCallback {
    public final AdapterMyVideoFileList adapter;
    public final int position;

    public VideoDeleteCallback(AdapterMyVideoFileList adapterMyVideoFileList, int i) {
        this.adapter = adapterMyVideoFileList;
        this.position = i;
    }

    @Override
    public final void onClick(ChoiceDialog dialog) {
        AdapterMyVideoFileList adapter = this.adapter;
        // position must still be a valid index into videoFiles, or get throws before the dialog is
        // dismissed.
        int i = this.position;
        // The file deleted is the one of the row removed, at position.
        adapter.videoFiles.get(i).file.delete();
        adapter.videoFiles.remove(i);
        adapter.notifyItemRemoved(i);
        // Rebinds rows from position onward, since the index of every later row dropped by one.
        adapter.notifyItemRangeChanged(i, adapter.videoFiles.size());
        // Once the last row is gone, the adapter's listener swaps in the empty view.
        if (adapter.videoFiles.size() == 0) {
            adapter.listener.showEmptyView();
        }
        dialog.dismiss();
    }
}
