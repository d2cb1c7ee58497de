// Stand-in for the SegmentedButton library's SegmentedButtonGroup (com.addisonelliott.segmentedbutton; not served by
// any registry): a row of SegmentedButton children, one selected (highlighted), reporting position changes.
package com.addisonelliott.segmentedbutton;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.ArrayList;

/**
 * Keeps its SegmentedButton children in the order they are added, linked to their neighbours, and
 * draws a highlight that slides to the selected one. A tap reaches the group, which clicks the
 * segment under it, and that click calls setPosition. In this stub the colours and corner radius
 * are fixed and XML styling attributes are ignored, unlike the library, which reads them from the
 * layout.
 */
public class SegmentedButtonGroup extends LinearLayout {

    public interface OnPositionChangedListener {
        void onPositionChanged(int position);
    }

    /** Length of the selection animation, in ms. */
    public static int C = 200;

    private final ArrayList<SegmentedButton> buttons = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float radius = 8 * getResources().getDisplayMetrics().density;
    private OnPositionChangedListener listener;
    private int position;
    private float drawnPosition;

    public SegmentedButtonGroup(Context context) {
        this(context, null);
    }

    public SegmentedButtonGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setWillNotDraw(false);
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        super.addView(child, index, params);
        if (child instanceof SegmentedButton) {
            SegmentedButton button = (SegmentedButton) child;
            if (!buttons.isEmpty()) {
                button.j = buttons.get(buttons.size() - 1);
                button.j.k = button;
            }
            buttons.add(button);
            button.setTextColor(buttons.size() - 1 == position ? 0xFFFFFFFF : 0xFF424242);
        }
    }

    public ArrayList<SegmentedButton> getButtons() {
        return buttons;
    }

    public int getPosition() {
        return position;
    }

    public void setOnPositionChangedListener(OnPositionChangedListener listener) {
        this.listener = listener;
    }

    /** Selects the segment at position (ignored when out of range); the listener hears of a change. */
    public void setPosition(int position, boolean animate) {
        if (position < 0 || position >= buttons.size()) {
            return;
        }
        int old = this.position;
        this.position = position;
        for (int i = 0; i < buttons.size(); i++) {
            buttons.get(i).setSelected(i == position);
            buttons.get(i).setTextColor(i == position ? 0xFFFFFFFF : 0xFF424242);
        }
        if (animate) {
            ValueAnimator animator = ValueAnimator.ofFloat(drawnPosition, position);
            animator.setDuration(C);
            animator.addUpdateListener(a -> b((float) a.getAnimatedValue()));
            animator.start();
        } else {
            b(position);
        }
        if (old != position && listener != null) {
            listener.onPositionChanged(position);
        }
    }

    /** Moves the selection highlight to a (fractional) segment position. */
    public void b(float position) {
        drawnPosition = position;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        paint.setColor(0xFFE0E0E0);
        canvas.drawRoundRect(0, 0, getWidth(), getHeight(), radius, radius, paint);
        if (buttons.isEmpty()) {
            return;
        }
        int i = Math.min((int) drawnPosition, buttons.size() - 1);
        float f = drawnPosition - i;
        View from = buttons.get(i);
        View to = buttons.get(Math.min(i + 1, buttons.size() - 1));
        paint.setColor(isEnabled() ? 0xFF1E88E5 : 0xFF9E9E9E);
        canvas.drawRoundRect(from.getLeft() + (to.getLeft() - from.getLeft()) * f, 0,
                from.getRight() + (to.getRight() - from.getRight()) * f, getHeight(), radius, radius, paint);
    }

    /** The group takes every touch; a tap selects the segment under it through that segment's click. */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_UP && isEnabled()) {
            for (SegmentedButton button : buttons) {
                if (event.getX() >= button.getLeft() && event.getX() < button.getRight()) {
                    button.performClick();
                }
            }
        }
        return true;
    }
}
