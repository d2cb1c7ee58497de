// Stand-in for the SegmentedButton library's SegmentedButton (com.addisonelliott.segmentedbutton; not served by any
// registry): one text segment of a SegmentedButtonGroup. From XML: android:text.
package com.addisonelliott.segmentedbutton;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

public class SegmentedButton extends TextView {
    /** Neighbour segments on the left (j) and right (k); null at the group's ends. */
    public SegmentedButton j;
    public SegmentedButton k;

    public SegmentedButton(Context context) {
        this(context, null);
    }

    public SegmentedButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        int pad = (int) (8 * getResources().getDisplayMetrics().density);
        setPadding(pad, pad, pad, pad);
    }

    /** A click (or a tap on the group) selects this segment, then runs the button's own click listener. */
    @Override
    public boolean performClick() {
        if (getParent() instanceof SegmentedButtonGroup) {
            SegmentedButtonGroup group = (SegmentedButtonGroup) getParent();
            group.setPosition(group.getButtons().indexOf(this), true);
        }
        return super.performClick();
    }
}
