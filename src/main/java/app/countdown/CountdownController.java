/*
 * Drives a numeric countdown on a TextView. Each run of tickRunnable does one step: while
 * remainingSeconds is positive it shows the number with a shrink-and-fade animation and decrements
 * it, and otherwise it hides the view and calls the listener.
 */
package app.countdown;

import android.os.Handler;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.TextView;

/**
 * Shows a numeric countdown in textView and tells its listener when it reaches zero.
 */
public final class CountdownController {
    public int startValue;
    public final TextView textView;

    /**
     * Holds the number the next tick shows. It is decremented after display, so from 3 the runs
     * show 3, 2 and 1, and a fourth run hides the view and notifies.
     */
    public int remainingSeconds;

    public OnCountdownFinishedListener listener;

    public interface OnCountdownFinishedListener {
        void onFinished();
    }

    public static final class CountdownHandler extends Handler {
    }

    public CountdownHandler handler = new CountdownHandler();

    public final Runnable tickRunnable = new Runnable() {
        @Override
        public void run() {
            // Zero and negative values both take the finish branch, so every later run hides the
            // view and notifies again.
            if (remainingSeconds > 0) {
                textView.setText(remainingSeconds + "");
                textView.startAnimation(animationSet);
                --remainingSeconds;
            } else {
                textView.setVisibility(View.GONE);
                // The listener is read once into a local, so the null check and the call use the
                // same reference.
                OnCountdownFinishedListener finishedListener = listener;
                if (finishedListener != null) {
                    // Notify that the countdown is over; the owner removes the overlay.
                    finishedListener.onFinished();
                }
            }

        }
    };

    /**
     * One set is built in the constructor and replayed on every tick.
     */
    public AnimationSet animationSet;

    public CountdownController(TextView textView, int startValue) {
        super();
        this.textView = textView;
        this.startValue = startValue;

        // Pivots of 0.5 relative to the view itself make the text shrink toward its centre, not a
        // corner.
        ScaleAnimation scaleAnimation = new ScaleAnimation(1f, 0f, 1f, 0f,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        AlphaAnimation alphaAnimation = new AlphaAnimation(1f, 0f);
        // With false, each child keeps its own interpolator. setDuration on the set applies 1000
        // ms to both children, one second per number.
        this.animationSet = new AnimationSet(false);
        this.animationSet.addAnimation(scaleAnimation);
        this.animationSet.addAnimation(alphaAnimation);
        this.animationSet.setDuration(1000);
    }

}
