/*
 * Shows a bottom sheet with three audio choices and stores the pick as the two booleans
 * checksoundmic and checksoundplayback in the app's DroidRecPreferences file. onCreateView
 * inflates the layout and builds the binding, throwing if a required child is missing.
 * onViewCreated then attaches click listeners to each row and radio, opens the preferences and
 * checks the radio matching the stored pair. applyMode writes a choice back and updates an
 * optional summary TextView; it only persists once onViewCreated has created the editor.
 */
package com.dranoren.DroidRec.widget;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import com.fenlato.screenrecorder.common.view.BaseBottomSheetFragment;
import com.dranoren.DroidRec.databinding.DialogAudioSettingBinding;

import app.ui.listener.ClickHandler;

import app.screen.DialogClickListener;
import app.screen.MineDialogClickListener;
import app.screen.ViewActionClickListener;

public class AudioSettingBottomSheetDialog extends BaseBottomSheetFragment {
    public static final int DEFAULT_VALUE = 0;
    /**
     * The no-argument constructor, which Android uses when it recreates a fragment, leaves this
     * null, and applyMode then skips the text update.
     */
    public final TextView summaryView;
    public SharedPreferences prefs;
    public SharedPreferences.Editor prefsEditor;
    /**
     * Assigned in onCreateView and read by onViewCreated, so it is null before the view exists.
     */
    public DialogAudioSettingBinding binding;

    public AudioSettingBottomSheetDialog() {
        this(null);
    }

    public AudioSettingBottomSheetDialog(TextView summaryView) {
        super();
        this.summaryView = summaryView;
    }

    @Override
    public final View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated against the container without attaching; the fragment machinery attaches the
        // returned view.
        View view = inflater.inflate(2131558451, container, false);
        // Every required child view is looked up in turn; the first missing one is reported below
        int missingId;
        // Each break leaves missingId holding the ID just tested, which the code after the block
        // turns into a resource name for the exception message.
        missing: {
            missingId = 2131361884;
            LinearLayout bothLayout = ViewBindings.findChildViewById(view, missingId);
            if (bothLayout == null) break missing;
            missingId = 2131361885;
            // Some IDs only have to exist: their views are checked but not kept in the binding.
            if (ViewBindings.findChildViewById(view, missingId) == null) break missing;
            missingId = 2131361886;
            RadioButton bothRadio = ViewBindings.findChildViewById(view, missingId);
            if (bothRadio == null) break missing;
            missingId = 2131361887;
            if (ViewBindings.findChildViewById(view, missingId) == null) break missing;
            missingId = 2131361901;
            if (ViewBindings.findChildViewById(view, missingId) == null) break missing;
            missingId = 2131362099;
            if (ViewBindings.findChildViewById(view, missingId) == null) break missing;
            missingId = 2131362101;
            LinearLayout playbackOnlyLayout = ViewBindings.findChildViewById(view, missingId);
            if (playbackOnlyLayout == null) break missing;
            missingId = 2131362102;
            if (ViewBindings.findChildViewById(view, missingId) == null) break missing;
            missingId = 2131362103;
            RadioButton playbackOnlyRadio = ViewBindings.findChildViewById(view, missingId);
            if (playbackOnlyRadio == null) break missing;
            missingId = 2131362104;
            if (ViewBindings.findChildViewById(view, missingId) == null) break missing;
            missingId = 2131362236;
            LinearLayout neitherLayout = ViewBindings.findChildViewById(view, missingId);
            if (neitherLayout == null) break missing;
            missingId = 2131362237;
            if (ViewBindings.findChildViewById(view, missingId) == null) break missing;
            missingId = 2131362238;
            RadioButton neitherRadio = ViewBindings.findChildViewById(view, missingId);
            if (neitherRadio == null) break missing;
            missingId = 2131362239;
            if (ViewBindings.findChildViewById(view, missingId) == null) break missing;
            missingId = 2131362424;
            if (ViewBindings.findChildViewById(view, missingId) == null) break missing;
            missingId = 2131362445;
            if (ViewBindings.findChildViewById(view, missingId) == null) break missing;
            // The cast needs the inflated root to be a ConstraintLayout; any other root type
            // throws ClassCastException here.
            binding = new DialogAudioSettingBinding((ConstraintLayout) view, bothLayout, bothRadio, playbackOnlyLayout, playbackOnlyRadio, neitherLayout, neitherRadio);
            return binding.getRoot();
        }
        String resourceName = view.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @Override
    public final void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Rows and radios get separate listener instances: the rows' listeners receive the
        // binding, and the radios' listeners receive this dialog.
        binding.bothLayout.setOnClickListener(new MineDialogClickListener(4, binding));
        binding.playbackOnlyLayout.setOnClickListener(new ClickHandler(6, binding));
        binding.neitherLayout.setOnClickListener(new ViewActionClickListener(2, binding));

        binding.bothRadio.setOnClickListener(new DialogClickListener(2, this));
        binding.playbackOnlyRadio.setOnClickListener(new MineDialogClickListener(5, this));
        binding.neitherRadio.setOnClickListener(new ClickHandler(7, this));

        Context context = getContext();
        // Mode 0 is MODE_PRIVATE; with no context, prefs and the editor stay null, so no radio is
        // checked below and applyMode stores nothing.
        prefs = (context != null ? context.getSharedPreferences("DroidRecPreferences", 0) : null);
        prefsEditor = (prefs != null ? prefs.edit() : null);

        // Both flags default to true, so when neither key is stored bothRadio is checked.
        Boolean checkSoundMic = (prefs != null ? prefs.getBoolean("checksoundmic", true) : null);
        Boolean checkSoundPlayback = (prefs != null ? prefs.getBoolean("checksoundplayback", true) : null);

        RadioButton radioButton = null;
        // Only three of the four flag pairs map to a radio: mic true with playback false, or null
        // flags from missing prefs, leave every radio unchecked.
        if (Boolean.TRUE.equals(checkSoundMic) && Boolean.TRUE.equals(checkSoundPlayback)) {
            radioButton = binding.bothRadio;
        } else if (Boolean.FALSE.equals(checkSoundMic) && Boolean.TRUE.equals(checkSoundPlayback)) {
            radioButton = binding.playbackOnlyRadio;
        } else if (Boolean.FALSE.equals(checkSoundMic) && Boolean.FALSE.equals(checkSoundPlayback)) {
            radioButton = binding.neitherRadio;
        }

        if (radioButton != null) {
            radioButton.setChecked(true);
        }
    }

    /**
     * Maps 1, 2 and 3 to the flag pairs true/true, false/true and false/false, each with its own
     * summary string; any other mode does nothing. Example: applyMode(2) sets its summary and
     * stores checksoundmic false and checksoundplayback true.
     */
    public final void applyMode(int mode) {
        switch (mode) {
            case 1: // Both
                if (summaryView != null) summaryView.setText(2131886115);
                if (prefsEditor != null) {
                    prefsEditor.putBoolean("checksoundmic", true);
                    prefsEditor.putBoolean("checksoundplayback", true);
                    // commit writes synchronously on the calling thread, and its boolean result is
                    // ignored.
                    prefsEditor.commit();
                }
                break;
            case 2: // Playback Only
                if (summaryView != null) summaryView.setText(2131886124);
                if (prefsEditor != null) {
                    prefsEditor.putBoolean("checksoundmic", false);
                    prefsEditor.putBoolean("checksoundplayback", true);
                    prefsEditor.commit();
                }
                break;
            case 3: // Neither
                if (summaryView != null) summaryView.setText(2131886127);
                if (prefsEditor != null) {
                    prefsEditor.putBoolean("checksoundmic", false);
                    prefsEditor.putBoolean("checksoundplayback", false);
                    prefsEditor.commit();
                }
                break;
        }
    }
}
