// Stand-in for the IndicatorSeekBar library's IndicatorSeekBar (com.warkiz.widget; not served by any registry).
// A 0..100 seek bar with evenly spaced ticks: the thumb snaps to the nearest tick, each tick's text is drawn under
// the track, and the indicator above the thumb shows the format with ${TICK_TEXT} / ${PROGRESS} filled in.
// From XML: android:entries gives the tick texts (and so the tick count), android:progress the initial progress.
package com.warkiz.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class IndicatorSeekBar extends View {
    private final float dp = getResources().getDisplayMetrics().density;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float progress;
    private int tickCount;
    private String[] tickTexts;
    private String indicatorTextFormat = "${PROGRESS}";
    private OnSeekChangeListener listener;

    public IndicatorSeekBar(Context context) {
        this(context, null);
    }

    public IndicatorSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IndicatorSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint.setTextSize(12 * dp);
        paint.setTextAlign(Paint.Align.CENTER);
        // Reads the platform entries and progress attributes, unlike the library's bar, which
        // takes its tick count, tick texts and progress from its own custom attributes.
        TypedArray a = context.obtainStyledAttributes(attrs, new int[] {android.R.attr.entries, android.R.attr.progress});
        CharSequence[] entries = a.getTextArray(0);
        int initial = a.getInt(1, 0);
        a.recycle();
        if (entries != null) {
            String[] texts = new String[entries.length];
            for (int i = 0; i < texts.length; i++) {
                texts[i] = entries[i].toString();
            }
            setTickCount(texts.length);
            customTickTexts(texts);
        }
        setProgress(initial);
    }

    public void setOnSeekChangeListener(OnSeekChangeListener listener) {
        this.listener = listener;
    }

    public void setTickCount(int tickCount) {
        this.tickCount = tickCount;
        setProgress(progress);
        requestLayout();
    }

    public int getTickCount() {
        return tickCount;
    }

    public void customTickTexts(String[] tickTexts) {
        this.tickTexts = tickTexts;
        invalidate();
    }

    public void setIndicatorTextFormat(String format) {
        indicatorTextFormat = format;
        invalidate();
    }

    public int getProgress() {
        return Math.round(progress);
    }

    /** 0..100; with ticks it snaps to the nearest one. */
    public void setProgress(float progress) {
        moveTo(progress, false);
    }

    /**
     * The range is fixed at 0..100 in this stub, unlike the library's bar, whose minimum and
     * maximum can be set.
     */
    private void moveTo(float value, boolean fromUser) {
        value = Math.max(0, Math.min(100, value));
        if (tickCount > 1) {
            value = thumbPosition(value) * 100f / (tickCount - 1);
        }
        if (value == progress) {
            return;
        }
        progress = value;
        invalidate();
        if (listener != null) {
            SeekParams params = new SeekParams(this);
            params.progress = getProgress();
            params.progressFloat = progress;
            params.fromUser = fromUser;
            params.thumbPosition = tickCount > 1 ? thumbPosition(progress) : 0;
            params.tickText = tickCount > 1 ? tickText(params.thumbPosition) : null;
            listener.onSeeking(params);
        }
    }

    private int thumbPosition(float value) {
        return Math.round(value * (tickCount - 1) / 100f);
    }

    private String tickText(int i) {
        return tickTexts != null && i < tickTexts.length ? tickTexts[i] : String.valueOf(Math.round(i * 100f / (tickCount - 1)));
    }

    private float left() {
        return getPaddingLeft() + 24 * dp;
    }

    private float trackWidth() {
        return getWidth() - getPaddingRight() - 24 * dp - left();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(resolveSize((int) (200 * dp), widthMeasureSpec),
                resolveSize((int) (64 * dp) + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float y = getPaddingTop() + 32 * dp;
        float thumbX = left() + trackWidth() * progress / 100f;
        int accent = isEnabled() ? 0xFF1E88E5 : 0xFF9E9E9E;
        paint.setStrokeWidth(3 * dp);
        paint.setColor(0xFFCCCCCC);
        canvas.drawLine(thumbX, y, left() + trackWidth(), y, paint);
        paint.setColor(accent);
        canvas.drawLine(left(), y, thumbX, y, paint);
        for (int i = 0; i < tickCount && tickCount > 1; i++) {
            float x = left() + trackWidth() * i / (tickCount - 1);
            paint.setColor(x <= thumbX ? accent : 0xFFCCCCCC);
            canvas.drawCircle(x, y, 3 * dp, paint);
            paint.setColor(0xFF616161);
            canvas.drawText(tickText(i), x, y + 24 * dp, paint);
        }
        paint.setColor(accent);
        canvas.drawCircle(thumbX, y, 8 * dp, paint);
        String text = indicatorTextFormat.replace("${PROGRESS}", String.valueOf(getProgress()));
        if (tickCount > 1) {
            text = text.replace("${TICK_TEXT}", tickText(thumbPosition(progress)));
        }
        float half = paint.measureText(text) / 2;
        canvas.drawText(text, Math.max(half, Math.min(getWidth() - half, thumbX)), y - 16 * dp, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            getParent().requestDisallowInterceptTouchEvent(true);
            if (listener != null) {
                listener.onStartTrackingTouch(this);
            }
        }
        moveTo((event.getX() - left()) * 100f / trackWidth(), true);
        if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && listener != null) {
            listener.onStopTrackingTouch(this);
        }
        return true;
    }
}
