/*
 * Slider listener that copies the selected value's label into the settings dialog's resolution
 * field on each progress change and ignores touch start and stop.
 */
package app.settings;

import com.fenlato.screenrecorder.view.CustomSettingsBottomSheetDialog;
import com.warkiz.widget.IndicatorSeekBar;

import slider.SliderListener;
import slider.SliderValue;

public final class ValueSliderListener
        implements SliderListener{

    public final CustomSettingsBottomSheetDialog dialog;

    public ValueSliderListener(final CustomSettingsBottomSheetDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onStartTrackingTouch() {
    }

    @Override
    public final void onStopTrackingTouch(final IndicatorSeekBar indicatorSeekBar) {
    }

    @Override
    public final void onProgressChanged(final SliderValue sliderValue) {
        // No suffix is appended, unlike the bitrate and fps listeners, so a null slider value
        // stores null itself.
        this.dialog.resolution = sliderValue != null ? sliderValue.label : null;
    }
}
