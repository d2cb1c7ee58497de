/*
 * Inflates one layout, then looks up its close button and settings container by ID and keeps both
 * alongside the LinearLayout root.
 */
package com.dranoren.DroidRec.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.fenlato.screenrecorder.R;

/**
 * Binding of settings_panel: the close button and the container that holds SettingsFragment.
 */
public final class SettingsPanelBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootView;

    @NonNull
    public final ImageView closeButton;

    @NonNull
    public final FrameLayout settingsContainer;

    /**
     * Private, so inflate is the only way to build one; each findViewById searches the root's
     * subtree.
     */
    private SettingsPanelBinding(@NonNull LinearLayout rootView) {
        this.rootView = rootView;
        this.closeButton = rootView.findViewById(R.id.settings_close);
        this.settingsContainer = rootView.findViewById(R.id.settings_container);
    }

    @NonNull
    public static SettingsPanelBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflated with no parent, so the root gets no LayoutParams until a caller adds it to one;
        // the cast needs the layout's root to be a LinearLayout.
        return new SettingsPanelBinding((LinearLayout) inflater.inflate(R.layout.settings_panel, null, false));
    }

    @Override
    @NonNull
    public final View getRoot() {
        return rootView;
    }
}
