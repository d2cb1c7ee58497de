/*
 * Bottom sheet that lets the user pick resolution, frame rate and bitrate on three tick seek bars
 * and keeps the picks as preferences. When the view is created it reads each stored index string
 * and maps it through a value array to a label. If that label is one of the seek bar's tick
 * labels, it is copied into the matching field and the thumb is moved to it. The seek bar
 * listeners receive this dialog, and onDismiss turns whatever label each field then holds back
 * into an index and writes it with apply().
 */
package com.fenlato.screenrecorder.view;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.preference.PreferenceManager;

import com.fenlato.screenrecorder.common.databinding.DialogCustomSettingsBinding;
import com.fenlato.screenrecorder.common.view.BaseBottomSheetFragment;
import com.warkiz.widget.IndicatorSeekBar;

import java.util.ArrayList;
import java.util.Arrays;

import util.UiUtils;
import app.screen.MineDialogClickListener;
import app.settings.BitrateSliderListener;
import app.settings.FpsSliderListener;
import app.settings.ValueSliderListener;

public final class CustomSettingsBottomSheetDialog extends BaseBottomSheetFragment implements View.OnClickListener {
    public DialogCustomSettingsBinding binding;
    public SharedPreferences sharedPreferences;
    /**
     * Defaults kept when no preference is stored or the stored label is not a tick label;
     * onDismiss saves a field only if its label appears in the matching value array, so a default
     * absent from that array leaves the preference untouched.
     */
    public String resolution = "1080P";
    public String frameRate = "30 FPS";
    public String bitrate = "8 Mbps";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        DialogCustomSettingsBinding inflated = DialogCustomSettingsBinding.inflate(inflater, container);
        // Kept in a field because onViewCreated and onClick reach the child views through it.
        this.binding = inflated;
        LinearLayout root = inflated.rootView;
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Assigned only here in this class, so a dismiss before the view is created finds it null
        // and saves nothing.
        this.sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
        IndicatorSeekBar resolutionSeekBar = this.binding.thirdSeekBar;
        resolutionSeekBar.setIndicatorTextFormat("${TICK_TEXT}");
        String[] resolutionLabels = resolutionSeekBar.getResources().getStringArray(2130903055);
        boolean found = false;
        if (sharedPreferences != null) {
            // The index is stored as a string; a value that does not parse, or an index past the
            // end of the value array below, makes parseInt or the array access throw.
            String resolutionIndex = sharedPreferences.getString(getString(2131886199), null);
            if (resolutionIndex != null) {
                // The stored preference is an index into the resolution value array
                String resolutionLabel = resolutionSeekBar.getResources().getStringArray(2130903054)[Integer.parseInt(resolutionIndex)];
                // The label must also be one of the seek bar's tick labels, otherwise the field
                // and the thumb keep their defaults.
                if (Arrays.asList(resolutionLabels).indexOf(resolutionLabel) >= 0) {
                    found = true;
                }
                if (found) {
                    this.resolution = resolutionLabel;
                    // Progress runs from 0 to 100, so tick i of n sits at i/(n-1)*100; with four
                    // ticks, index 2 gives 2/3*100 ≈ 66.7.
                    resolutionSeekBar.setProgress((((float) Arrays.asList(resolutionLabels).indexOf(resolutionLabel)) / ((float) (resolutionLabels.length - 1))) * 100.0f);
                }
            }
        }
        // Each seek listener is attached after its own setProgress call, so restoring the stored
        // value cannot notify it.
        resolutionSeekBar.setOnSeekChangeListener(new ValueSliderListener(this));
        IndicatorSeekBar fpsSeekBar = this.binding.secondSeekBar;
        fpsSeekBar.setIndicatorTextFormat("${TICK_TEXT} FPS");
        String[] fpsValues = fpsSeekBar.getResources().getStringArray(2130903058);
        int length = fpsValues.length;
        // Raw tick values get the same " FPS" suffix the indicator shows, so they can be compared
        // as full text with the labels read from the value array.
        ArrayList fpsLabels = new ArrayList(length);
        for (int i = 0; i < length; i++) {
            fpsLabels.add(fpsValues[i] + " FPS");
        }
        if (sharedPreferences != null) {
            String fpsIndex = sharedPreferences.getString(getString(2131886198), null);
            if (fpsIndex != null) {
                String fpsLabel = fpsSeekBar.getResources().getStringArray(2130903053)[Integer.parseInt(fpsIndex)];
                if (fpsLabels.contains(fpsLabel)) {
                    this.frameRate = fpsLabel;
                    // Same tick placement as for resolution, using the label's position in the
                    // suffixed list.
                    fpsSeekBar.setProgress((((float) fpsLabels.indexOf(fpsLabel)) / ((float) (fpsLabels.size() - 1))) * 100.0f);
                }
            }
        }
        fpsSeekBar.setOnSeekChangeListener(new FpsSliderListener(this));
        IndicatorSeekBar bitrateSeekBar = this.binding.firstSeekBar;
        bitrateSeekBar.setIndicatorTextFormat("${TICK_TEXT} Mbps");
        String[] bitrateValues = bitrateSeekBar.getResources().getStringArray(2130903057);
        int length2 = bitrateValues.length;
        // Built like the FPS labels but with " Mbps", matching the "${TICK_TEXT} Mbps" indicator
        // format.
        ArrayList bitrateLabels = new ArrayList(length2);
        for (int i2 = 0; i2 < length2; i2++) {
            bitrateLabels.add(bitrateValues[i2] + " Mbps");
        }
        if (sharedPreferences != null) {
            String bitrateIndex = sharedPreferences.getString(getString(2131886196), null);
            if (bitrateIndex != null) {
                String bitrateLabel = bitrateSeekBar.getResources().getStringArray(2130903051)[Integer.parseInt(bitrateIndex)];
                if (bitrateLabels.contains(bitrateLabel)) {
                    this.bitrate = bitrateLabel;
                    bitrateSeekBar.setProgress((((float) bitrateLabels.indexOf(bitrateLabel)) / ((float) (bitrateLabels.size() - 1))) * 100.0f);
                }
            }
        }
        bitrateSeekBar.setOnSeekChangeListener(new BitrateSliderListener(this));
        // The label gets its own listener object, while the three info text views all route to
        // onClick below.
        this.binding.thirdLabel.setOnClickListener(new MineDialogClickListener(1, this));
        this.binding.resolutionTextView.setOnClickListener(this);
        this.binding.fpsTextView.setOnClickListener(this);
        this.binding.bitTextView.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Each known id shows a fixed tooltip anchored on the tapped text view and tied to the
        // fragment's view lifecycle; clicks from any other id do nothing.
        int id = view.getId();
        if (id == 2131361925) {
            Context context = getContext();
            TextView textView = this.binding.bitTextView;
            UiUtils.showTooltip(context, textView, getViewLifecycleOwner(), null, "码率越大，画质越好，但会增加视频大小");
        } else if (id == 2131362063) {
            Context context2 = getContext();
            TextView textView2 = this.binding.fpsTextView;
            UiUtils.showTooltip(context2, textView2, getViewLifecycleOwner(), null, "帧率越高，画质越流畅，但需要更多CPU资源");
        } else if (id == 2131362302) {
            Context context3 = getContext();
            TextView textView3 = this.binding.resolutionTextView;
            UiUtils.showTooltip(context3, textView3, getViewLifecycleOwner(), null, "分辨率越高，视频越清晰");
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        String[] stringArray = getResources().getStringArray(2130903054);
        // The label is looked up in the same value array used when reading, and its position is
        // saved as a string so onViewCreated can parse it back; a label at position 3 is saved as
        // "3".
        int indexOf = Arrays.asList(stringArray).indexOf(this.resolution);
        // A label missing from the array gives -1, and nothing is written for this setting.
        if (indexOf >= 0) {
            SharedPreferences sharedPreferences = this.sharedPreferences;
            if (sharedPreferences != null) {
                SharedPreferences.Editor edit = sharedPreferences.edit();
                if (edit != null) {
                    SharedPreferences.Editor putString = edit.putString(getString(2131886199), String.valueOf(indexOf));
                    if (putString != null) {
                        // apply() updates the in-memory preferences at once and writes to disk in
                        // the background; each of the three settings uses its own editor and
                        // apply.
                        putString.apply();
                    }
                }
            }
        }
        // Frame rate is saved the same way, and the field is matched as its full suffixed text,
        // such as "30 FPS".
        String[] stringArray2 = getResources().getStringArray(2130903053);
        int indexOf2 = Arrays.asList(stringArray2).indexOf(this.frameRate);
        if (indexOf2 >= 0) {
            SharedPreferences sharedPreferences2 = this.sharedPreferences;
            if (sharedPreferences2 != null) {
                SharedPreferences.Editor edit2 = sharedPreferences2.edit();
                if (edit2 != null) {
                    SharedPreferences.Editor putString2 = edit2.putString(getString(2131886198), String.valueOf(indexOf2));
                    if (putString2 != null) {
                        putString2.apply();
                    }
                }
            }
        }
        // Bitrate is saved the same way, under its own preference key.
        String[] stringArray3 = getResources().getStringArray(2130903051);
        int indexOf3 = Arrays.asList(stringArray3).indexOf(this.bitrate);
        if (indexOf3 >= 0) {
            SharedPreferences sharedPreferences3 = this.sharedPreferences;
            if (sharedPreferences3 != null) {
                SharedPreferences.Editor edit3 = sharedPreferences3.edit();
                if (edit3 != null) {
                    SharedPreferences.Editor putString3 = edit3.putString(getString(2131886196), String.valueOf(indexOf3));
                    if (putString3 != null) {
                        putString3.apply();
                    }
                }
            }
        }
    }
}
