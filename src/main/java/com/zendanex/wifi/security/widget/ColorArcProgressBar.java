/*
 * Each setCurrentValues call replaces any running animation with a 500 ms one that runs from the
 * displayed value to the new target. Every frame updates current, tells the listener and redraws.
 * The end of an animation fires onFinish the first time current has reached MAX_VALUE.
 */
package com.zendanex.wifi.security.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A 270-degree arc that animates to each value it is given; reaching MAX_VALUE ends the progress.
 */
public class ColorArcProgressBar extends View {
    public static final int MAX_VALUE = 100;
    private static final float SWEEP = 270f;

    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private float current = 0f;
    private ValueAnimator animator;
    private ProgressListener listener;
    /**
     * Set once onFinish has fired and never cleared, so a view reports finish at most once.
     */
    private boolean finished = false;

    public ColorArcProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        float stroke = 8 * getResources().getDisplayMetrics().density;
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setStrokeWidth(stroke);
        trackPaint.setColor(0x55FFFFFF);
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeWidth(stroke);
        arcPaint.setStrokeCap(Paint.Cap.ROUND);
        arcPaint.setColor(Color.WHITE);
    }

    public void setProgress(ProgressListener listener) {
        this.listener = listener;
    }

    public void setCurrentValues(int value) {
        // Caps the value from above only: 150 becomes 100, while a negative value is kept as it
        // is.
        float target = Math.min(value, MAX_VALUE);
        if (animator != null) {
            // Cancelling also ends the old animation, so its end listener still runs with the
            // value reached so far.
            animator.cancel();
        }
        // Starting from current instead of zero makes each new value continue the arc instead of
        // redrawing it from empty.
        animator = ValueAnimator.ofFloat(current, target);
        animator.setDuration(500);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                current = (Float) animation.getAnimatedValue();
                if (listener != null) {
                    listener.onProgress(current);
                }
                invalidate();
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (current >= MAX_VALUE && !finished) {
                    finished = true;
                    if (listener != null) {
                        listener.onFinish();
                    }
                }
            }
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float inset = trackPaint.getStrokeWidth();
        bounds.set(inset, inset, getWidth() - inset, getHeight() - inset);
        // Angle 135 is lower-left on the canvas, so the 270-degree sweep leaves its gap at the
        // bottom; the value arc covers 270 * current / 100 degrees, which is 108 for a value of
        // 40.
        canvas.drawArc(bounds, 135f, SWEEP, false, trackPaint);
        canvas.drawArc(bounds, 135f, SWEEP * current / MAX_VALUE, false, arcPaint);
    }

    public interface ProgressListener {
        void onProgress(float progress);

        void onFinish();
    }
}
