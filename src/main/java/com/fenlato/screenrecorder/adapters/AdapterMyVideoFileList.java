/*
 * RecyclerView adapter that shows recording files as rows with a name, size, modification time and
 * Glide thumbnail. videoFiles holds the items; it is empty after construction, and getItemCount
 * treats null as zero. onBindViewHolder reads each item's File. It wires the row click to
 * SwitchClickListener with the file path, and the menu button to VideoItemMenuListener with the
 * position. selectedFile is overwritten on every bind, so it holds the file of the last row bound.
 */
package com.fenlato.screenrecorder.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import model.RecordingItem;
import callback.EmptyViewCallback;
import app.video.ui.SwitchClickListener;
import app.video.ui.VideoItemMenuListener;

import com.bumptech.glide.Glide;
import com.fenlato.screenrecorder.R;

import java.io.File;
import java.sql.Date;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

public class AdapterMyVideoFileList extends RecyclerView.Adapter {
    public File selectedFile;
    public ArrayList<RecordingItem> videoFiles;
    public Context context;
    public final EmptyViewCallback listener;

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ViewHolder viewHolder = (ViewHolder) holder;

        selectedFile = videoFiles.get(position).file;
        String path = selectedFile.getAbsolutePath();
        String fileName = selectedFile.getName();
        long fileSize = selectedFile.length();

        viewHolder.sizeView.setText(humanReadableByteCount(fileSize));
        viewHolder.nameView.setText(fileName);
        viewHolder.dateView.setText(getDateFormat(selectedFile));

        Glide.with(context)
                .load(selectedFile.getPath())
                .into(viewHolder.thumbnailView);
        // Both listeners capture the position and path as they were at bind time.
        viewHolder.actionButton.setOnClickListener(new VideoItemMenuListener(this, viewHolder, position));

        viewHolder.itemView.setOnClickListener(new SwitchClickListener(0, this, path));
    }

    // size in 1024-based units, "0" for empty files
    static String humanReadableByteCount(long bytes) {
        if (bytes <= 0L) {
            return "0";
        }
        String[] units = {"B", "KB", "MB", "GB", "TB"};
        double size = bytes;
        // group is the power of 1024 at or below the size. For 1,500,000 bytes, 6.18 / 3.01 is
        // about 2.05, so group is 2, and 1,500,000 / 1,048,576 is about 1.43, which formats as
        // "1.4 MB".
        int group = (int) (Math.log10(size) / Math.log10(1024.0));
        return new DecimalFormat("#,##0.#").format(size / Math.pow(1024.0, group)) + " " + units[group];
    }

    public AdapterMyVideoFileList(FragmentActivity context, EmptyViewCallback listener) {
        videoFiles = new ArrayList<>();
        this.context = context;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty instead of throwing.
        return videoFiles == null ? 0 : videoFiles.size();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.video_list_row, parent, false);
        return new ViewHolder(itemView);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView nameView;
        public TextView sizeView;
        public TextView dateView;
        public ImageView thumbnailView;
        public ImageView actionButton;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            nameView = itemView.findViewById(R.id.file_name_text_view);
            sizeView = itemView.findViewById(R.id.file_size_text_view);
            TextView durationView = itemView.findViewById(R.id.file_duration_text_view);
            thumbnailView = itemView.findViewById(R.id.video_preview);
            dateView = itemView.findViewById(R.id.file_date_text_view);
            actionButton = itemView.findViewById(R.id.file_popup_menu);
        }
    }

    private String getDateFormat(File file){
        // Uses the device locale and time zone, with fields joined by hyphens. A missing file has
        // lastModified 0, which formats as the epoch.
        final SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss", Locale.getDefault());
        Date curDate = new Date(file.lastModified());
        return formatter.format(curDate);
    }
}
