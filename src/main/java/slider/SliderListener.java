/*
 * Adapts the seek bar's listener to a no-argument start callback and a SliderValue progress
 * callback; implementers still supply the stop callback from the base interface.
 */
package slider;

import com.warkiz.widget.IndicatorSeekBar;
import com.warkiz.widget.OnSeekChangeListener;
import com.warkiz.widget.SeekParams;

/**
 * Seek bar listener reporting the chosen tick as a SliderValue.
 */
public interface SliderListener extends OnSeekChangeListener {
    void onStartTrackingTouch();

    void onProgressChanged(SliderValue sliderValue);

    @Override
    default void onSeeking(SeekParams seekParams) {
        // Every seek step reports only the current tick's text.
        onProgressChanged(new SliderValue(seekParams.tickText));
    }

    @Override
    default void onStartTrackingTouch(IndicatorSeekBar seekBar) {
        onStartTrackingTouch();
    }
}
