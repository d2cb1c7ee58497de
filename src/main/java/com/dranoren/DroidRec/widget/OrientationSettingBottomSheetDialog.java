/*
 * Shows a bottom sheet with three orientation choices and stores the pick as the integer
 * orientationmode (0, 1 or 2) in DroidRecPreferences. onCreateView inflates the layout and builds
 * the binding, throwing if a required child is missing. onViewCreated reads the system auto-rotate
 * setting, attaches click listeners to the labels and radios, checks the radio for the stored
 * mode, and shows the warning when mode 0 is stored but auto-rotate is off. applyMode writes a
 * choice back and updates an optional summary TextView; it only persists once onViewCreated has
 * created the editor.
 */
package com.dranoren.DroidRec.widget;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import com.fenlato.screenrecorder.common.view.BaseBottomSheetFragment;
import com.dranoren.DroidRec.databinding.DialogOrientationSettingBinding;

import app.ui.listener.ClickHandler;

import app.screen.DialogClickListener;
import app.screen.MineDialogClickListener;

import rotation.AutoRotateClickListener;

public final class OrientationSettingBottomSheetDialog extends BaseBottomSheetFragment {
    public static final int DEFAULT_VALUE = 0;
    /**
     * Null when built through the no-argument constructor, which Android uses on fragment
     * recreation; applyMode then skips the text update.
     */
    public final TextView summaryView;
    public SharedPreferences prefs;
    public SharedPreferences.Editor prefsEditor;
    public DialogOrientationSettingBinding binding;

    public OrientationSettingBottomSheetDialog() {
        this(null);
    }

    public OrientationSettingBottomSheetDialog(TextView summaryView) {
        super();
        this.summaryView = summaryView;
    }

    @Override
    public final View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(2131558454, container, false);
        // Every required child view is looked up in turn; the first missing one is reported below
        int missingId;
        // A break leaves missingId on the ID just tested so the message below can name it; IDs
        // that are checked without a stored view must still exist.
        missing: {
            missingId = 2131361907;
            RadioButton autoRadio = ViewBindings.findChildViewById(view, missingId);
            if (autoRadio == null) break missing;
            missingId = 2131361908;
            TextView autoLabel = ViewBindings.findChildViewById(view, missingId);
            if (autoLabel == null) break missing;
            missingId = 2131362099;
            if (ViewBindings.findChildViewById(view, missingId) == null) break missing;
            missingId = 2131362129;
            RadioButton landscapeRadio = ViewBindings.findChildViewById(view, missingId);
            if (landscapeRadio == null) break missing;
            missingId = 2131362130;
            TextView landscapeLabel = ViewBindings.findChildViewById(view, missingId);
            if (landscapeLabel == null) break missing;
            missingId = 2131362274;
            RadioButton portraitRadio = ViewBindings.findChildViewById(view, missingId);
            if (portraitRadio == null) break missing;
            missingId = 2131362275;
            TextView portraitLabel = ViewBindings.findChildViewById(view, missingId);
            if (portraitLabel == null) break missing;
            missingId = 2131362424;
            if (ViewBindings.findChildViewById(view, missingId) == null) break missing;
            missingId = 2131362442;
            TextView warningText = ViewBindings.findChildViewById(view, missingId);
            if (warningText == null) break missing;
            missingId = 2131362445;
            if (ViewBindings.findChildViewById(view, missingId) == null) break missing;
            // The cast needs the inflated root to be a ConstraintLayout.
            binding = new DialogOrientationSettingBinding((ConstraintLayout) view, autoRadio, autoLabel, landscapeRadio, landscapeLabel, portraitRadio, portraitLabel, warningText);
            return binding.getRoot();
        }
        String resourceName = view.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @Override
    public final void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Check system auto-rotate state
        boolean autoRotateEnabled = false;
        Context context = requireContext();
        try {
            // ACCELEROMETER_ROTATION is 1 when the system auto-rotates; a missing setting throws,
            // is logged, and counts as off.
            int autoRotate = Settings.System.getInt(context.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION);
            autoRotateEnabled = (autoRotate == 1);
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }

        binding.autoLabel.setOnClickListener(new DialogClickListener(3, binding));
        binding.portraitLabel.setOnClickListener(new MineDialogClickListener(6, binding));
        binding.landscapeLabel.setOnClickListener(new ClickHandler(8, binding));

        // The auto radio's listener receives the auto-rotate state read above, captured once when
        // the view is created.
        binding.autoRadio.setOnClickListener(new AutoRotateClickListener(this, autoRotateEnabled));
        binding.portraitRadio.setOnClickListener(new DialogClickListener(4, this));
        binding.landscapeRadio.setOnClickListener(new MineDialogClickListener(7, this));

        Context ctx = getContext();
        prefs = (ctx != null ? ctx.getSharedPreferences("DroidRecPreferences", 0) : null);
        prefsEditor = (prefs != null ? prefs.edit() : null);

        // Defaults to 0, so with no stored mode the auto radio is checked.
        Integer mode = (prefs != null ? prefs.getInt("orientationmode", 0) : null);

        RadioButton radioButton = null;
        if (mode != null && mode == 0) {
            // The setting is read again here rather than reusing autoRotateEnabled; both reads
            // agree unless the system value changes between them.
            boolean rotationEnabled = false;
            Context ctxRotation = requireContext();
            try {
                int rotation = Settings.System.getInt(ctxRotation.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION);
                rotationEnabled = (rotation == 1);
            } catch (Settings.SettingNotFoundException e) {
                e.printStackTrace();
            }
            // This class only ever makes the warning visible; its starting visibility comes from
            // the layout.
            if (!rotationEnabled) {
                binding.warningText.setVisibility(View.VISIBLE);
            }
            radioButton = binding.autoRadio;
        } else if (mode != null && mode == 1) {
            radioButton = binding.portraitRadio;
        } else if (mode != null && mode == 2) {
            radioButton = binding.landscapeRadio;
        }

        // Any other stored mode, or null prefs, leaves every radio unchecked.
        if (radioButton != null) {
            radioButton.setChecked(true);
        }
    }

    /**
     * Maps choices 1, 2 and 3 to stored modes 0, 1 and 2, one below the argument; other values do
     * nothing. Example: applyMode(3) stores orientationmode 2, which the next onViewCreated shows
     * as the landscape radio.
     */
    public final void applyMode(int mode) {
        switch (mode) {
            case 1: // Auto
                if (summaryView != null) summaryView.setText(2131886135);
                if (prefsEditor != null) {
                    prefsEditor.putInt("orientationmode", 0);
                    // commit writes synchronously, and its result is ignored.
                    prefsEditor.commit();
                }
                break;
            case 2: // Portrait
                if (summaryView != null) summaryView.setText(2131886300);
                if (prefsEditor != null) {
                    prefsEditor.putInt("orientationmode", 1);
                    prefsEditor.commit();
                }
                break;
            case 3: // Landscape
                if (summaryView != null) summaryView.setText(2131886200);
                if (prefsEditor != null) {
                    prefsEditor.putInt("orientationmode", 2);
                    prefsEditor.commit();
                }
                break;
        }
    }
}
