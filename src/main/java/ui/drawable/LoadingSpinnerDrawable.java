/*
 * Draws a twelve-spoke loading spinner that turns in 30-degree steps. A repeating ValueAnimator
 * drives it: each update snaps the animated value to a multiple of 30 and invalidates. draw then
 * rotates the canvas by that angle and stamps one cached spoke path twelve times with rising
 * alpha. The path is rebuilt only when the bounds size changes, and start and stop attach and
 * detach this drawable as the animator's listener.
 */
package ui.drawable;

import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.drawable.Animatable;

import androidx.annotation.NonNull;

public final class LoadingSpinnerDrawable extends BasePaintDrawable implements Animatable, ValueAnimator.AnimatorUpdateListener {
    public ValueAnimator animator;

    public int cachedWidth = 0;
    public int cachedHeight = 0;
    public int rotationAngle = 0;
    /**
     * Holds one spoke in unrotated coordinates, reused for all twelve spokes until the size
     * changes.
     */
    public Path spokesPath = new Path();

    public LoadingSpinnerDrawable() {
        // A null interpolator means linear, so values climb from 30 to 3600 at about 0.357 per
        // millisecond. One 30-degree step therefore takes about 84 ms, and the sequence restarts
        // every 10 seconds.
        animator = ValueAnimator.ofInt(30, 3600);
        animator.setDuration(10000);
        animator.setInterpolator(null);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setRepeatMode(ValueAnimator.RESTART);
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        Rect bounds = getBounds();
        int width = bounds.width();
        int height = bounds.height();
        // Spoke radius is width divided by 22, at least 1. For example, a width of 220 gives a
        // radius of 10.
        float radius = Math.max(1, width / 22.0f);

        if (cachedWidth != width || cachedHeight != height) {
            spokesPath.reset();
            // The spoke lies on the horizontal centre line against the right edge: a round cap at
            // width - r, a bar 2r tall from width - 5r to width - r, and a second cap at width -
            // 5r. With width 220 and height 100, the caps sit at x 210 and 170 on y 50.
            spokesPath.addCircle(width - radius, height / 2.0f, radius, Path.Direction.CW);
            spokesPath.addRect(width - radius * 5.0f, height / 2.0f - radius, width - radius, height / 2.0f + radius, Path.Direction.CW);
            spokesPath.addCircle(width - radius * 5.0f, height / 2.0f, radius, Path.Direction.CW);
            cachedWidth = width;
            cachedHeight = height;
        }

        canvas.save();

        canvas.rotate(rotationAngle, width / 2.0f, height / 2.0f);

        for (int i = 0; i < 12; i++)
        {
            // Alpha rises by 17 per spoke from 85, so the spokes brighten around the circle, up to
            // the opaque 255. This replaces any alpha set through setAlpha.
            paint.setAlpha(Math.min((5 + i) * 17, 255));
            // Rotating before each draw puts the first spoke 30 degrees past the base angle.
            // Twelve steps add up to a full 360, and restore then undoes every rotation.
            canvas.rotate(30.0f, width / 2.0f, height / 2.0f);
            canvas.drawPath(spokesPath, paint);
        }

        canvas.restore();
    }

    @Override
    public boolean isRunning() {
        return animator.isRunning();
    }

    /**
     * Integer division floors the value, so 1000 becomes 990 and 3599 becomes 3570, and the canvas
     * rotation only ever jumps by whole 30-degree steps.
     */
    @Override
    public void onAnimationUpdate(ValueAnimator valueAnimator) {
        // Snap the rotation to 30-degree steps
        rotationAngle = ((int) valueAnimator.getAnimatedValue()) / 30 * 30;
        invalidateSelf();
    }

    @Override
    public void start() {
        // The running check stops this drawable from being added as an update listener twice.
        if (!animator.isRunning()) {
            animator.addUpdateListener(this);
            animator.start();
        }
    }

    @Override
    public void stop() {
        if (animator.isRunning()) {
            // This clears every listener on the animator, not only this one. start adds back only
            // the update listener.
            animator.removeAllListeners();
            animator.removeAllUpdateListeners();
            animator.cancel();
        }
    }
}
