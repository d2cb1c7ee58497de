// Stand-in for the IndicatorSeekBar library's SeekParams (com.warkiz.widget; not served by any registry).
package com.warkiz.widget;

public class SeekParams {
    public IndicatorSeekBar seekBar;
    public int progress;
    public float progressFloat;
    public boolean fromUser;
    /** Index of the tick the thumb sits on. */
    public int thumbPosition;
    /** Text of that tick; null without ticks. */
    public String tickText;

    SeekParams(IndicatorSeekBar seekBar) {
        this.seekBar = seekBar;
    }
}
