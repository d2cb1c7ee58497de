/*
 * Holds direct references to the views of one inflated dialog layout: a ConstraintLayout root plus
 * three row layouts, each paired with a radio button, which the audio setting bottom sheet wires
 * to listeners and checks from preferences. getRoot returns the stored root for the fragment to
 * show.
 */
package com.dranoren.DroidRec.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

public final class DialogAudioSettingBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout rootView;

    @NonNull
    public final LinearLayout bothLayout;

    @NonNull
    public final RadioButton bothRadio;

    @NonNull
    public final LinearLayout playbackOnlyLayout;

    @NonNull
    public final RadioButton playbackOnlyRadio;

    @NonNull
    public final LinearLayout neitherLayout;

    @NonNull
    public final RadioButton neitherRadio;

    /**
     * Only stores what it is given; the caller must already have found and null-checked each view,
     * as the bottom sheet's onCreateView does.
     */
    public DialogAudioSettingBinding(@NonNull ConstraintLayout rootView, @NonNull LinearLayout bothLayout, @NonNull RadioButton bothRadio, @NonNull LinearLayout playbackOnlyLayout, @NonNull RadioButton playbackOnlyRadio, @NonNull LinearLayout neitherLayout, @NonNull RadioButton neitherRadio) {
        this.rootView = rootView;
        this.bothLayout = bothLayout;
        this.bothRadio = bothRadio;
        this.playbackOnlyLayout = playbackOnlyLayout;
        this.playbackOnlyRadio = playbackOnlyRadio;
        this.neitherLayout = neitherLayout;
        this.neitherRadio = neitherRadio;
    }

    @Override
    @NonNull
    public final View getRoot() {
        return rootView;
    }
}
