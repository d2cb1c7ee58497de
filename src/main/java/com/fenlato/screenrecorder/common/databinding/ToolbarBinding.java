/*
 * Wraps an already inflated toolbar view instead of inflating one. bind looks up its container
 * FrameLayout and title TextView, casts the root to RelativeLayout, and returns all three
 * together. If either child is missing, it throws NullPointerException naming that ID rather than
 * returning a partial binding.
 */
package com.fenlato.screenrecorder.common.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.media.R;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ToolbarBinding implements ViewBinding {

    @NonNull
    public final RelativeLayout rootView;
    @NonNull
    public final FrameLayout container;
    @NonNull
    public final TextView title;

    public ToolbarBinding(@NonNull RelativeLayout rootView, @NonNull FrameLayout container, @NonNull TextView title) {
        this.rootView = rootView;
        this.container = container;
        this.title = title;
    }


    @Override
    @NonNull
    public final View getRoot() {
        return rootView;
    }

    @NonNull
    public static ToolbarBinding bind(@NonNull View rootView) {
        // id tracks the lookup in progress, so the error after the block can name the view that
        // failed.
        int id;
        missingId: {
            id = com.fenlato.screenrecorder.R.id.container;
            FrameLayout container = ViewBindings.findChildViewById(rootView, id);
            if (container == null) {
                break missingId;
            }

            // This R is the imported androidx.media.R, while container above uses the fully
            // qualified app R.
            id = R.id.title;
            TextView title = ViewBindings.findChildViewById(rootView, id);
            if (title == null) {
                break missingId;
            }

            return new ToolbarBinding((RelativeLayout) rootView, container, title);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
