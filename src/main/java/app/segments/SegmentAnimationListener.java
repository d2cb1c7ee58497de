/*
 * Animator update listener that shifts the animated float position by one for each listed integer
 * the running position reaches, then passes the adjusted value to the button group's b method.
 */
package app.segments;

import android.animation.ValueAnimator;

import com.addisonelliott.segmentedbutton.SegmentedButtonGroup;

import java.util.ArrayList;
import java.util.List;

public final class SegmentAnimationListener
        implements ValueAnimator.AnimatorUpdateListener{

    public final List positions;

    public final SegmentedButtonGroup group;

    public final boolean reverse;

    public SegmentAnimationListener(final SegmentedButtonGroup group,
                                    final ArrayList list, final boolean reverse) {
        this.group = group;
        this.positions = list;
        this.reverse = reverse;
    }

    @Override
    public final void onAnimationUpdate(final ValueAnimator valueAnimator) {
        final SegmentedButtonGroup group = this.group;
        final List positions = this.positions;
        final boolean reverse = this.reverse;
        final int constant = SegmentedButtonGroup.C;
        // The animator must produce Float values; the cast fails otherwise.
        float position = (float) valueAnimator.getAnimatedValue();
        // Each entry is compared with the already shifted position, so one bump can reach later
        // entries: reversed, list [1, 2] and 1.5 becomes 2.5 then 3.5; forward, list [2, 3] and
        // 1.5 becomes 0.5 then -0.5.
        for (int intValue : (List<Integer>) positions) {
            if (reverse && position >= intValue) {
                ++position;
            } else if (!reverse && position <= intValue) {
                --position;
            }
        }
        group.b(position);
    }
}
