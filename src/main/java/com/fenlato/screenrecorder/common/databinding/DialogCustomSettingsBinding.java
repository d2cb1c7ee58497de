/*
 * Binds the custom-settings dialog layout. inflate creates the view tree, looks up seven required
 * children (three IndicatorSeekBars and four TextViews), and wraps them with the root in one
 * object whose final fields give direct access. A missing child stops the lookup at that point and
 * raises NullPointerException naming the absent ID, so inflate never returns a partly filled
 * binding.
 */
package com.fenlato.screenrecorder.common.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fenlato.screenrecorder.R;
import com.warkiz.widget.IndicatorSeekBar;

public final class DialogCustomSettingsBinding implements ViewBinding {

    @NonNull
    public final LinearLayout rootView;
    @NonNull
    public final IndicatorSeekBar firstSeekBar;
    @NonNull
    public final TextView bitTextView;
    @NonNull
    public final IndicatorSeekBar secondSeekBar;
    @NonNull
    public final TextView fpsTextView;
    @NonNull
    public final TextView thirdLabel;
    @NonNull
    public final IndicatorSeekBar thirdSeekBar;
    @NonNull
    public final TextView resolutionTextView;

    /**
     * Stores the views as given without checking them; the non-null guarantee comes from inflate,
     * which builds only after every lookup succeeds.
     */
    public DialogCustomSettingsBinding(@NonNull LinearLayout rootView, @NonNull IndicatorSeekBar firstSeekBar, @NonNull TextView bitTextView, @NonNull IndicatorSeekBar secondSeekBar, @NonNull TextView fpsTextView, @NonNull TextView thirdLabel, @NonNull IndicatorSeekBar thirdSeekBar, @NonNull TextView resolutionTextView) {
        this.rootView = rootView;
        this.firstSeekBar = firstSeekBar;
        this.bitTextView = bitTextView;
        this.secondSeekBar = secondSeekBar;
        this.fpsTextView = fpsTextView;
        this.thirdLabel = thirdLabel;
        this.thirdSeekBar = thirdSeekBar;
        this.resolutionTextView = resolutionTextView;
    }


    @Override
    @NonNull
    public final View getRoot() {
        return rootView;
    }

    @NonNull
    public static DialogCustomSettingsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent) {
        // Passing false uses parent only for layout parameters and does not attach the root, so
        // the caller must add the view itself; parent may be null.
        View rootView = inflater.inflate(R.layout.dialog_custom_settings, parent, false);
        int id;
        // Each step writes id before its lookup, so a break leaves id on the first view not found;
        // if firstSeekBar and bitTextView exist but secondSeekBar does not, the message names
        // secondSeekBar.
        missingId: {
            id = R.id.firstSeekBar;
            IndicatorSeekBar firstSeekBar = ViewBindings.findChildViewById(rootView, id);
            if (firstSeekBar == null) {
                break missingId;
            }

            id = R.id.bitTextView;
            TextView bitTextView = ViewBindings.findChildViewById(rootView, id);
            if (bitTextView == null) {
                break missingId;
            }

            id = R.id.secondSeekBar;
            IndicatorSeekBar secondSeekBar = ViewBindings.findChildViewById(rootView, id);
            if (secondSeekBar == null) {
                break missingId;
            }

            id = R.id.fpsTextView;
            TextView fpsTextView = ViewBindings.findChildViewById(rootView, id);
            if (fpsTextView == null) {
                break missingId;
            }

            id = R.id.thirdLabel;
            TextView thirdLabel = ViewBindings.findChildViewById(rootView, id);
            if (thirdLabel == null) {
                break missingId;
            }

            id = R.id.thirdSeekBar;
            IndicatorSeekBar thirdSeekBar = ViewBindings.findChildViewById(rootView, id);
            if (thirdSeekBar == null) {
                break missingId;
            }

            id = R.id.resolutionTextView;
            TextView resolutionTextView = ViewBindings.findChildViewById(rootView, id);
            if (resolutionTextView == null) {
                break missingId;
            }

            // The cast requires the layout's root to be a LinearLayout; any other root type throws
            // ClassCastException here.
            return new DialogCustomSettingsBinding((LinearLayout) rootView, firstSeekBar, bitTextView,
                    secondSeekBar, fpsTextView, thirdLabel, thirdSeekBar, resolutionTextView);
        }
        // getResourceName yields a qualified name such as "<package>:id/bitTextView" for the
        // failure message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
