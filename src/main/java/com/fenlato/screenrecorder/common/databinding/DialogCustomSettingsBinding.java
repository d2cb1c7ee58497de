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

import com.fenlato.screenrecorder.common.R;
import com.warkiz.widget.IndicatorSeekBar;

/**
 * Typed references to the views of dialog_custom_settings. inflate guarantees all seven child
 * views were found.
 */
public final class DialogCustomSettingsBinding implements ViewBinding {

    @NonNull
    public final LinearLayout rootView;
    @NonNull
    public final IndicatorSeekBar firstSeekBar;
    @NonNull
    public final TextView firstLabel;
    @NonNull
    public final IndicatorSeekBar secondSeekBar;
    @NonNull
    public final TextView secondLabel;
    @NonNull
    public final TextView thirdLabel;
    @NonNull
    public final IndicatorSeekBar thirdSeekBar;
    @NonNull
    public final TextView fourthLabel;

    /**
     * Stores the views without checking them. Callers must pass views taken from the same inflated
     * layout.
     */
    public DialogCustomSettingsBinding(@NonNull LinearLayout rootView, @NonNull IndicatorSeekBar firstSeekBar, @NonNull TextView firstLabel, @NonNull IndicatorSeekBar secondSeekBar, @NonNull TextView secondLabel, @NonNull TextView thirdLabel, @NonNull IndicatorSeekBar thirdSeekBar, @NonNull TextView fourthLabel) {
        this.rootView = rootView;
        this.firstSeekBar = firstSeekBar;
        this.firstLabel = firstLabel;
        this.secondSeekBar = secondSeekBar;
        this.secondLabel = secondLabel;
        this.thirdLabel = thirdLabel;
        this.thirdSeekBar = thirdSeekBar;
        this.fourthLabel = fourthLabel;
    }


    @Override
    @NonNull
    public final View getRoot() {
        return rootView;
    }

    @NonNull
    public static DialogCustomSettingsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent) {
        // attachToParent is false, so the caller adds the root itself. The parent only supplies
        // layout params.
        View rootView = inflater.inflate(R.layout.dialog_custom_settings, parent, false);
        int id;
        // Each lookup sets id before its null check, so a break reports exactly which view was
        // missing.
        missingId: {
            id = R.id.firstSeekBar;
            IndicatorSeekBar firstSeekBar = ViewBindings.findChildViewById(rootView, id);
            if (firstSeekBar == null) {
                break missingId;
            }

            id = R.id.firstLabel;
            TextView firstLabel = ViewBindings.findChildViewById(rootView, id);
            if (firstLabel == null) {
                break missingId;
            }

            id = R.id.secondSeekBar;
            IndicatorSeekBar secondSeekBar = ViewBindings.findChildViewById(rootView, id);
            if (secondSeekBar == null) {
                break missingId;
            }

            id = R.id.secondLabel;
            TextView secondLabel = ViewBindings.findChildViewById(rootView, id);
            if (secondLabel == null) {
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

            id = R.id.fourthLabel;
            TextView fourthLabel = ViewBindings.findChildViewById(rootView, id);
            if (fourthLabel == null) {
                break missingId;
            }

            // The root is cast to LinearLayout, so a different root type in the layout throws
            // ClassCastException.
            return new DialogCustomSettingsBinding((LinearLayout) rootView, firstSeekBar, firstLabel,
                    secondSeekBar, secondLabel, thirdLabel, thirdSeekBar, fourthLabel);
        }
        // getResourceName yields a qualified name such as "<package>:id/firstLabel" for the
        // failure message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
