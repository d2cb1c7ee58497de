/*
 * A preference row that shows a tick-based IndicatorSeekBar and stores the picked tick label as a
 * string in DroidRecPreferences. The key fpsvaluearray or bitratevaluearray selects the tick
 * labels, unit suffix and storage key, fpsvalue or bitratevalue; any other key gets no ticks, no
 * suffix and an empty storage key. onBindViewHolder positions the bar, the slider listener tracks
 * drags in pendingValue and saves on release, and updateSummary shows the value on the preference
 * this one depends on.
 */
package com.dranoren.DroidRec.widget;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.preference.Preference;
import androidx.preference.PreferenceViewHolder;

import com.warkiz.widget.IndicatorSeekBar;

import slider.SliderListener;
import slider.SliderValue;

import java.util.Arrays;

public final class IndicatorSeekBarPreference extends Preference {
    public SharedPreferences prefs;
    public SharedPreferences.Editor prefsEditor;

    public IndicatorSeekBarPreference(@NonNull Context context) {
        this(context, null);
    }

    public IndicatorSeekBarPreference(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // The editor is taken once here and reused by every save.
        SharedPreferences sharedPreferences = getContext().getSharedPreferences("DroidRecPreferences", 0);
        this.prefs = sharedPreferences;
        this.prefsEditor = sharedPreferences != null ? sharedPreferences.edit() : null;
    }

    public final String getUnitSuffix() {
        String key = getKey();
        if ("fpsvaluearray".equals(key)) {
            return " FPS";
        }
        if ("bitratevaluearray".equals(key)) {
            return " Mbps";
        }
        return "";
    }

    public final String[] getTickValues() {
        String key = getKey();
        if ("fpsvaluearray".equals(key)) {
            String[] stringArray = getContext().getResources().getStringArray(2130903047);
            return stringArray;
        }
        if ("bitratevaluearray".equals(key)) {
            String[] stringArray2 = getContext().getResources().getStringArray(2130903046);
            return stringArray2;
        }
        return new String[0];
    }

    /**
     * Label reported by the slider during a drag; null until the first drag on this instance.
     */
    public String pendingValue;

    public final void updateSummary() {
        // The summary goes on the dependency preference, not on this one; when the dependency
        // disables its dependents, a fixed string resource replaces the value. Example: pending 30
        // under fpsvaluearray gives "30 FPS".
        Preference dep = getPreferenceManager().findPreference(getDependency());
        if (dep != null) {
            String currentValue = pendingValue != null ? pendingValue : (prefs != null ? prefs.getString(getPrefKey(), null) : null);
            String summary = currentValue != null && !dep.shouldDisableDependents()
                    ? currentValue + getUnitSuffix()
                    : dep.getContext().getString(2131886340);
            dep.setSummary(summary);
        }
    }

    public final String getPrefKey() {
        String key = getKey();
        if ("fpsvaluearray".equals(key)) {
            return "fpsvalue";
        }
        if ("bitratevaluearray".equals(key)) {
            return "bitratevalue";
        }
        return "";
    }

    @Override
    public final void onBindViewHolder(@NonNull PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        IndicatorSeekBar seekBar = holder.itemView.findViewById(2131362338);
        String[] tickValues = getTickValues();
        seekBar.setTickCount(tickValues.length);
        seekBar.customTickTexts(tickValues);

        seekBar.setIndicatorTextFormat("${TICK_TEXT}" + getUnitSuffix());

        String currentValue = null;
        // While the dependency disables this preference, the bar shows a fixed 60 for fps or 8 for
        // bitrate instead of the stored value, and only moves if that label is among the ticks.
        if (shouldDisableDependents()) {
            String key = getKey();
            if ("fpsvaluearray".equals(key)) {
                currentValue = "60";
            } else if ("bitratevaluearray".equals(key)) {
                currentValue = "8";
            }
        } else {
            currentValue = pendingValue != null ? pendingValue : (prefs != null ? prefs.getString(getPrefKey(), null) : null);
        }

        String[] tickValues2 = getTickValues();
        int index = Arrays.asList(tickValues2).indexOf(currentValue);
        if (index >= 0) {
            // Maps a tick index linearly onto 0 to 100: with 5 ticks, index 2 gives 2 / 4 * 100 =
            // 50. A value that is not among the ticks leaves the bar where it is.
            float progress = (float) index / (tickValues2.length - 1) * 100;
            seekBar.setProgress(progress);
        }

        seekBar.setOnSeekChangeListener(new SliderListener() {
            @Override
            public void onStartTrackingTouch() {
            }

            @Override
            public void onProgressChanged(@Nullable SliderValue value) {
                // Keeps the label of the tick under the thumb; nothing is stored until the touch
                // ends.
                pendingValue = value != null ? value.label : null;
            }

            @Override
            public void onStopTrackingTouch(@Nullable IndicatorSeekBar barInfo) {
                // updateSummary reads pendingValue ahead of prefs, so running it before the save
                // still shows the new value.
                updateSummary();
                // Saves whatever pendingValue last held. It is never cleared, so it also overrides
                // the stored value in later binds and summaries.
                // A touch without a drag picked nothing, and putString(key, null) would erase the value.
                if (prefsEditor != null && pendingValue != null) {
                    prefsEditor.putString(getPrefKey(), pendingValue);
                }
                if (prefsEditor != null) {
                    prefsEditor.commit();
                }
            }
        });
    }

    @Override
    public final void onDependencyChanged(@NonNull Preference dependency, boolean disableDependent) {
        super.onDependencyChanged(dependency, disableDependent);
        // Refreshes the dependency's summary so it switches between the value and the fixed string
        // as the dependency toggles.
        updateSummary();
    }
}
