/*
 * Opens the options popup for one video row, anchored to that row's action button, and routes menu
 * selections to VideoMenuItemClickListener with the same adapter and position. The position is
 * fixed when this listener is created, so it points at the intended file only while earlier rows
 * stay unchanged.
 */
package app.video.ui;

import android.view.View;
import android.widget.PopupMenu;

import com.fenlato.screenrecorder.R;
import com.fenlato.screenrecorder.adapters.AdapterMyVideoFileList;

public final class VideoItemMenuListener implements View.OnClickListener {
    public final AdapterMyVideoFileList adapter;
    public final AdapterMyVideoFileList.ViewHolder holder;
    public final int position;

    public VideoItemMenuListener(AdapterMyVideoFileList adapter, AdapterMyVideoFileList.ViewHolder holder, int position) {
        this.adapter = adapter;
        this.holder = holder;
        this.position = position;
    }

    @Override
    public final void onClick(View it) {
        AdapterMyVideoFileList adapter = this.adapter;
        AdapterMyVideoFileList.ViewHolder holder = this.holder;
        int i = this.position;
        PopupMenu popupMenu = new PopupMenu(adapter.context, holder.actionButton);
        popupMenu.getMenuInflater().inflate(R.menu.video_item_option_menu, popupMenu.getMenu());
        // The popup is passed along so the handler can dismiss it for items it does not act on.
        popupMenu.setOnMenuItemClickListener(new VideoMenuItemClickListener(adapter, i, popupMenu));
        popupMenu.show();
    }
}
