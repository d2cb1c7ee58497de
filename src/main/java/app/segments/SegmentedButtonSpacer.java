/*
 * View that takes a linked segmented button's measured width minus a spacing deduction and copies
 * its measured height, falling back to its own suggested minimum size when no button is linked.
 * The deduction is chosen by which of the button's j and k fields are set. The button's last
 * measured sizes are read directly, so the result follows whatever measure pass the button had
 * before this one.
 */
package app.segments;

import android.content.Context;
import android.view.View;

import com.addisonelliott.segmentedbutton.SegmentedButton;

public final class SegmentedButtonSpacer extends View {

    /**
     * Button to mirror; null selects the minimum-size fallback in onMeasure.
     */
    public SegmentedButton segmentedButton;

    /**
     * Full spacing amount; onMeasure deducts all, half or none of it from the button's width.
     */
    public int spacing;

    public SegmentedButtonSpacer(final Context context) {
        super(context);
        this.segmentedButton = null;
        this.spacing = 0;
    }

    @Override
    public final void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        final int width;
        final int height;
        if (this.segmentedButton != null) {
            final SegmentedButton button = this.segmentedButton;
            int firstNull;
            if (button.j == null) {
                firstNull = 1;
            } else {
                firstNull = 0;
            }
            // No spacing when neither j nor k is set, full spacing when both are, half otherwise.
            int spacing = 0;
            computeSpacing:
            {
                // Reached only when j is null; if k is also null nothing is deducted.
                if (firstNull != 0) {
                    final SegmentedButton buttonForK = this.segmentedButton;
                    int secondNull;
                    if (buttonForK.k == null) {
                        secondNull = 1;
                    } else {
                        secondNull = 0;
                    }
                    if (secondNull != 0) {
                        spacing = 0;
                        break computeSpacing;
                    }
                }
                final SegmentedButton buttonForJ = this.segmentedButton;
                int firstNullCheck;
                if (buttonForJ.j == null) {
                    firstNullCheck = 1;
                } else {
                    firstNullCheck = 0;
                }
                // Both j and k set: the whole spacing is deducted.
                if (firstNullCheck == 0) {
                    final SegmentedButton buttonForKCheck = this.segmentedButton;
                    int secondNullCheck;
                    if (buttonForKCheck.k == null) {
                        secondNullCheck = 1;
                    } else {
                        secondNullCheck = 0;
                    }
                    if (secondNullCheck == 0) {
                        spacing = this.spacing;
                        break computeSpacing;
                    }
                }
                // Exactly one of j and k is set; integer division rounds down, so spacing 5
                // deducts 2.
                spacing = this.spacing / 2;
            }
            // E.g. button width 100, spacing 10, one field set: 100 - 5 = 95, then resolved
            // against the width spec.
            width = resolveSize(this.segmentedButton.getMeasuredWidth() - spacing, widthMeasureSpec);
            height = this.segmentedButton.getMeasuredHeight();
        } else {
            width = resolveSize(this.getSuggestedMinimumWidth(), widthMeasureSpec);
            height = this.getSuggestedMinimumHeight();
        }
        // The height from either branch is resolved against the height spec only here, so both
        // paths obey the parent's constraint.
        this.setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
    }
}
