package com.adobe.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import de.renvilio.emag.android.R;

/**
 * Stand-in for the progress bar widget of the viewer SDK, which can't be had: a horizontal bar filled to
 * progress/max over a faint track. Reads max, progress and minHeight of R.styleable.ProgressBar.
 */
public class ProgressBar extends View {
    private static final int TRACK_COLOR = 0x33000000;
    private static final int PROGRESS_COLOR = 0xFF33B5E5;

    private final Paint _paint = new Paint();
    private int _max;
    private int _progress;

    public ProgressBar(Context context) {
        this(context, null);
    }

    public ProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.progressBarStyle);
    }

    public ProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ProgressBar, defStyleAttr, 0);
        _max = Math.max(1, a.getInt(R.styleable.ProgressBar_max, 100));
        _progress = clamp(a.getInt(R.styleable.ProgressBar_progress, 0));
        setMinimumHeight(a.getDimensionPixelSize(R.styleable.ProgressBar_minHeight, 0));
        a.recycle();
    }

    public int getProgress() {
        return _progress;
    }

    /**
     * Clamped to 0..max.
     */
    public void setProgress(int progress) {
        progress = clamp(progress);
        if (progress != _progress) {
            _progress = progress;
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        float top = getPaddingTop();
        float bottom = getHeight() - getPaddingBottom();
        float left = getPaddingLeft();

        _paint.setColor(TRACK_COLOR);
        canvas.drawRect(left, top, left + width, bottom, _paint);

        _paint.setColor(PROGRESS_COLOR);
        canvas.drawRect(left, top, left + (float) width * _progress / _max, bottom, _paint);
    }

    private int clamp(int progress) {
        return Math.max(0, Math.min(_max, progress));
    }
}
