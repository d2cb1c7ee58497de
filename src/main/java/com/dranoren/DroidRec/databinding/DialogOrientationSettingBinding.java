/*
 * Holds direct references to the views of one inflated dialog layout: a ConstraintLayout root,
 * three radio buttons each with a TextView label, and a warning TextView. The orientation setting
 * bottom sheet finds and null-checks each view before constructing it, wires the labels and radios
 * to click listeners, checks one radio from stored preferences and may show the warning.
 */
package com.dranoren.DroidRec.databinding;

import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

public final class DialogOrientationSettingBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout rootView;

    @NonNull
    public final RadioButton autoRadio;

    @NonNull
    public final TextView autoLabel;

    @NonNull
    public final RadioButton landscapeRadio;

    @NonNull
    public final TextView landscapeLabel;

    @NonNull
    public final RadioButton portraitRadio;

    @NonNull
    public final TextView portraitLabel;

    @NonNull
    public final TextView warningText;

    /**
     * Stores references only; no lookup or null check happens here.
     */
    public DialogOrientationSettingBinding(@NonNull ConstraintLayout rootView, @NonNull RadioButton autoRadio, @NonNull TextView autoLabel, @NonNull RadioButton landscapeRadio, @NonNull TextView landscapeLabel, @NonNull RadioButton portraitRadio, @NonNull TextView portraitLabel, @NonNull TextView warningText) {
        this.rootView = rootView;
        this.autoRadio = autoRadio;
        this.autoLabel = autoLabel;
        this.landscapeRadio = landscapeRadio;
        this.landscapeLabel = landscapeLabel;
        this.portraitRadio = portraitRadio;
        this.portraitLabel = portraitLabel;
        this.warningText = warningText;
    }

    @Override
    @NonNull
    public final View getRoot() {
        return rootView;
    }
}
