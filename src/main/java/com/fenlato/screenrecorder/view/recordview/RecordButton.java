/*
 * Compound view that switches between an idle panel and a recording panel and shows an
 * elapsed-time counter while recording. The constructor inflates the layout, resolves each
 * required child into a binding, wires the buttons and builds three 350 ms animators.
 * startRecording turns timing on, queues the first tick on a Handler after 650 ms and enters state
 * 2; each tick calls updateTimer, which prints the count and queues the next tick one second
 * later. stopRecording clears the count, cancels pending ticks, plays the hide and fade animators
 * and returns to state 1, and detaching from the window drops the handler so no later tick reaches
 * the view.
 */
package com.fenlato.screenrecorder.view.recordview;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBindings;

import animation.RecordAnimatorListener;
import animation.RecordGuidelineListener;
import animation.RecordGuidelineListenerCopy;

import com.skyfishjy.library.RippleBackground;
import com.fenlato.screenrecorder.databinding.RecordButtonBinding;

import java.lang.ref.WeakReference;
import java.util.Arrays;

import app.ui.listener.ClickHandler;
import app.screen.DialogClickListener;
import app.screen.MineDialogClickListener;
import app.screen.ViewActionClickListener;

public final class RecordButton extends LinearLayout {
    public ActionClickListener actionListener;
    public RecordStartListener startListener;
    /**
     * Seconds counted since recording started; updateTimer shows the current value and then adds
     * one, and startRecording relies on the initial 0 or on stopRecording to have reset it.
     */
    public int elapsedSeconds;
    /**
     * Only while this is true does updateTimer change the text and the count; ticks keep being
     * queued either way.
     */
    public boolean timing;
    public final RecordButtonBinding binding;
    /**
     * Last value passed to setState, set to 1 directly by the constructor.
     */
    public int mode;
    /**
     * Set to null on detach; every use in this class checks it for null first.
     */
    public TimerHandler timerHandler;
    public ValueAnimator showAnimator;
    public ValueAnimator hideAnimator;
    public ObjectAnimator fadeAnimator;

    public RecordButton(Context context, AttributeSet set) {
        super(context, set, 0, 0);
        // Inflated without attaching and then added as the single child, so the layout root sits
        // inside this LinearLayout.
        View view = LayoutInflater.from(context).inflate(2131558555, this, false);
        addView(view);
        // Holds the id of the view being looked up, for the error message if it is missing
        int id = 2131361944;
        // Each lookup updates id first, so when one returns null the chain falls through to the
        // throw below with the id of the first missing view in this fixed order.
        if ((Guideline) ViewBindings.findChildViewById(view, 2131361944) != null) {
            id = 2131362067;
            if (ViewBindings.findChildViewById(view, 2131362067) != null) {
                id = 2131362086;
                View view1 = ViewBindings.findChildViewById(view, 2131362086);
                if (view1 != null) {
                    id = 2131362087;
                    if (ViewBindings.findChildViewById(view, 2131362087) != null) {
                        id = 2131362193;
                        FrameLayout layout = (FrameLayout) ViewBindings.findChildViewById(view, 2131362193);
                        if (layout != null) {
                            id = 2131362194;
                            if ((TextView) ViewBindings.findChildViewById(view, 2131362194) != null) {
                                id = 2131362195;
                                LinearLayout layout1 = (LinearLayout) ViewBindings.findChildViewById(view, 2131362195);
                                if (layout1 != null) {
                                    id = 2131362266;
                                    RelativeLayout layout2 = (RelativeLayout) ViewBindings.findChildViewById(view,
                                            2131362266);
                                    if (layout2 != null) {
                                        id = 2131362292;
                                        ConstraintLayout layout3 = (ConstraintLayout) ViewBindings.findChildViewById(view,
                                                2131362292);
                                        if (layout3 != null) {
                                            id = 2131362304;
                                            Group group = (Group) ViewBindings.findChildViewById(view, 2131362304);
                                            if (group != null) {
                                                id = 2131362311;
                                                RippleBackground background = (RippleBackground) ViewBindings.findChildViewById(view,
                                                        2131362311);
                                                if (background != null) {
                                                    id = 2131362386;
                                                    TextView view2 = (TextView) ViewBindings.findChildViewById(view,
                                                            2131362386);
                                                    if (view2 != null) {
                                                        id = 2131362393;
                                                        RelativeLayout layout4 = (RelativeLayout) ViewBindings.findChildViewById(view,
                                                                2131362393);
                                                        if (layout4 != null) {
                                                            id = 2131362399;
                                                            SwitchCompat compat = (SwitchCompat) ViewBindings.findChildViewById(view,
                                                                    2131362399);
                                                            if (compat != null) {
                                                                id = 2131362400;
                                                                SwitchCompat compat1 = (SwitchCompat) ViewBindings.findChildViewById(view,
                                                                        2131362400);
                                                                if (compat1 != null) {
                                                                    id = 2131362441;
                                                                    TextView view3 = (TextView) ViewBindings.findChildViewById(view,
                                                                            2131362441);
                                                                    if (view3 != null) {
                                                                        id = 2131362451;
                                                                        Guideline guideline = (Guideline) ViewBindings.findChildViewById(view,
                                                                                2131362451);
                                                                        if (guideline != null) {
                                                                            id = 2131362488;
                                                                            TextView view4 = (TextView) ViewBindings.findChildViewById(view,
                                                                                    2131362488);
                                                                            if (view4 != null) {
                                                                                // The root is cast to ConstraintLayout, so the
                                                                                // inflated layout's root must be one, or the cast
                                                                                // throws.
                                                                                binding = new RecordButtonBinding((ConstraintLayout) view,
                                                                                        view1, layout, layout1, layout2,
                                                                                        layout3, group, background, view2,
                                                                                        layout4, compat, compat1, view3,
                                                                                        guideline, view4);
                                                                                // Mode starts at 1 without a call to setState, so
                                                                                // visibility stays as the layout defines it.
                                                                                this.mode = 1;
                                                                                // Start the ripple animation if it is not running yet
                                                                                background.startRippleAnimation();
                                                                                View newApiButton = binding.newApiButton;
                                                                                // Shown only on Android 10 (API 29) and later.
                                                                                newApiButton.setVisibility(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q ? View.VISIBLE
                                                                                        : View.GONE);
                                                                                newApiButton.setOnClickListener(new ClickHandler(4, context));
                                                                                binding.launchButton.setOnClickListener(new DialogClickListener(1, this));
                                                                                binding.firstActionButton.setOnClickListener(new ViewActionClickListener(1, context));
                                                                                binding.secondActionButton.setOnClickListener(new MineDialogClickListener(2, this));
                                                                                binding.thirdActionButton.setOnClickListener(new ClickHandler(5, this));
                                                                                timerHandler = new TimerHandler(this);
                                                                                // Animates from 0 to 60 dp in pixels, rounded by
                                                                                // adding 0.5 before truncating; at density 2.75 that
                                                                                // is 165.5, so the end value is 165.
                                                                                ValueAnimator animator = new ValueAnimator();
                                                                                animator.setIntValues(0,
                                                                                        (int) (context.getResources()
                                                                                        .getDisplayMetrics().density * 60.0F
                                                                                        + 0.5F));
                                                                                animator.setDuration(350L);
                                                                                animator.addUpdateListener(new RecordGuidelineListener(this));
                                                                                animator.addListener(new RecordAnimatorListener(this));
                                                                                showAnimator = animator;
                                                                                // Same range reversed, with only an update listener;
                                                                                // the extra animator listener is on showAnimator
                                                                                // alone.
                                                                                ValueAnimator animator2 = new ValueAnimator();
                                                                                animator2.setIntValues((int) (context.getResources()
                                                                                        .getDisplayMetrics().density * 60.0F
                                                                                        + 0.5F), 0);
                                                                                animator2.setDuration(350L);
                                                                                animator2.addUpdateListener(new RecordGuidelineListenerCopy(this));
                                                                                this.hideAnimator = animator2;
                                                                                // Fades the timer text out; because the animator
                                                                                // leaves alpha at 0, startRecording sets it back to
                                                                                // 1.
                                                                                ObjectAnimator animator4 = ObjectAnimator.ofFloat(binding.timerTextView,
                                                                                        "alpha", new float[]{1.0F, 0.0F});
                                                                                animator4.setDuration(350L);
                                                                                fadeAnimator = animator4;
                                                                                return;
                                                                            }
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        String resourceName = view.getResources().getResourceName(id);
        // Reached only when some lookup returned null; the message carries the resource name of
        // that id.
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    public final void startRecording(RecordStartListener listener) {
        // Only stored here; this method does not call the listener.
        startListener = listener;
        timing = true;
        binding.timerTextView.setAlpha(1.0F);
        Handler handler = this.timerHandler;
        if (handler != null) {
            // The first tick comes 650 ms after start, and from then on updateTimer queues the
            // next one every 1000 ms; timing is already true, so that first tick shows the reset
            // count.
            handler.sendEmptyMessageDelayed(10086, 650L);
        }
        showAnimator.start();
        // State 2 hides the idle panel and shows the recording group with its icon and text.
        setState(2);
    }

    public final void stopRecording() {
        // updateTimer runs while timing is still true so the text resets to 00:00:00. It also
        // posts a tick, which removeMessages below cancels, and counts one second, which the
        // second reset takes back so the next recording starts at 00:00:00.
        elapsedSeconds = 0;
        updateTimer();
        elapsedSeconds = 0;
        timing = false;
        Handler handler = this.timerHandler;
        if (handler != null) {
            handler.removeMessages(10086);
        }
        // Both run together over 350 ms: the hide animator counts from 60 dp back to 0, and the
        // fade takes the timer text to alpha 0.
        hideAnimator.start();
        fadeAnimator.start();
        // Back to idle, with the idle panel visible and the recording group hidden.
        setState(1);
    }

    @Override
    public final void onDetachedFromWindow() {
        Handler handler = this.timerHandler;
        if (handler != null) {
            // Pending ticks are removed before the handler is released, so none is delivered to
            // this view after detach.
            handler.removeMessages(10086);
        }
        // With the handler null, updateTimer, startRecording and stopRecording skip all
        // scheduling.
        this.timerHandler = null;
        super.onDetachedFromWindow();
    }

    // States are numbered from 1; 0 is not a valid state
    public final void setState(int state) {
        this.mode = state;
        if (state == 0) {
            // throw null raises a NullPointerException, and by then mode has already been set to
            // 0.
            throw null;
        }
        // Maps states 1, 2 and 3 to index 0, 1 and 2; any other value changes no visibility,
        // though mode is still updated.
        int index = state - 1;
        if (index != 0) {
            TextView stateText;
            int textRes;
            if (index != 1) {
                if (index != 2) {
                    return;
                }
                // State 3 uses the same panels as state 2 but a different icon and text.
                RecordButtonBinding current = binding;
                current.idleLayout.setVisibility(View.GONE);
                current.recordingGroup.setVisibility(View.VISIBLE);
                current.stateIconView.setBackgroundResource(2131230907);
                stateText = current.stateTextView;
                textRes = 2131886330;
            } else {
                RecordButtonBinding current = binding;
                current.idleLayout.setVisibility(View.GONE);
                current.recordingGroup.setVisibility(View.VISIBLE);
                current.stateIconView.setBackgroundResource(2131230891);
                stateText = current.stateTextView;
                textRes = 2131886298;
            }
            // Shared by states 2 and 3 to apply the text chosen above.
            stateText.setText(textRes);
        } else {
            RecordButtonBinding current = binding;
            current.idleLayout.setVisibility(View.VISIBLE);
            current.recordingGroup.setVisibility(View.GONE);
        }
    }

    public final void updateTimer() {
        if (timing) {
            int seconds = this.elapsedSeconds;
            // Hours wrap at 24: 3725 s shows as 01:02:05, while 90000 s (25 h) shows as 01:00:00.
            int hours = seconds / 3600 % 24;
            int minutes = seconds % 3600 / 60;
            // Arrays.copyOf with the array's own length yields the same three values for the
            // format.
            String s = String.format("%02d:%02d:%02d",
                    Arrays.copyOf(new Object[]{Integer.valueOf(hours), Integer.valueOf(minutes), Integer.valueOf(this.elapsedSeconds % 60)},
                    3));
            binding.timerTextView.setText(s);
            // Incremented after display, so the text shows the count from before this tick.
            this.elapsedSeconds++;
        }
        Handler handler = this.timerHandler;
        if (handler != null) {
            // Queued whether or not timing is on; the loop ends only when the message is removed
            // or the handler is null.
            handler.sendEmptyMessageDelayed(10086, 1000L);
        }
    }

    public final void setActionClickListener(ActionClickListener listener) {
        actionListener = listener;
    }

    /**
     * Shows exactly one of the enabled and disabled views and does not touch the mode field.
     */
    public final void setMode(boolean enabled) {
        if (enabled) {
            binding.enabledModeView.setVisibility(View.VISIBLE);
            binding.disabledModeView.setVisibility(View.GONE);
        } else {
            binding.enabledModeView.setVisibility(View.GONE);
            binding.disabledModeView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Holds the view weakly so that queued messages do not keep a detached button in memory;
     * Handler() binds to the Looper of the thread that ran the view's constructor.
     */
    public static final class TimerHandler extends Handler {
        public final WeakReference<RecordButton> buttonReference;

        public TimerHandler(RecordButton fragment) {
            super();
            buttonReference = new WeakReference<>(fragment);
        }

        @Override
        public final void handleMessage(Message msg) {
            RecordButton button = buttonReference.get();
            // Other message codes, and ticks that arrive after the button has been collected, are
            // ignored.
            if (msg.what == 10086 && button != null) {
                button.updateTimer();
            }
        }
    }

    /**
     * Four record-control callbacks; in this class the instance is only stored by
     * setActionClickListener.
     */
    public interface ActionClickListener {
        void onRecordClick();

        void onPauseClick();

        void onResumeClick();

        void onStopClick();
    }

    /**
     * Single callback, stored by startRecording.
     */
    public interface RecordStartListener {
        void onStart();
    }
}
