package app.settings;

import com.fenlato.screenrecorder.view.CustomSettingsBottomSheetDialog;
import com.warkiz.widget.IndicatorSeekBar;

import slider.SliderListener;
import slider.SliderValue;

public final class BitrateSliderListener
        implements SliderListener{

    public final CustomSettingsBottomSheetDialog dialog;

    public BitrateSliderListener(final CustomSettingsBottomSheetDialog dialog) {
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
        // Built by b_2.d from the label and the " Mbps" suffix; a null slider value passes a null
        // label instead of skipping the update.
        this.dialog.bitrate =
                android.support.v4.media.b_2.d(new StringBuilder(), sliderValue != null ? sliderValue.label : null, " Mbps");
    }
}
