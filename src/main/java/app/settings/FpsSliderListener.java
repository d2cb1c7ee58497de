package app.settings;

import com.fenlato.screenrecorder.view.CustomSettingsBottomSheetDialog;
import com.warkiz.widget.IndicatorSeekBar;

import slider.SliderListener;
import slider.SliderValue;

public final class FpsSliderListener
        implements SliderListener{

    public final CustomSettingsBottomSheetDialog dialog;

    public FpsSliderListener(final CustomSettingsBottomSheetDialog dialog) {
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
        // The label with the " FPS" suffix; a null slider value gives a null label instead of
        // skipping the update.
        this.dialog.frameRate =
                (sliderValue != null ? sliderValue.label : null) + " FPS";
    }
}
