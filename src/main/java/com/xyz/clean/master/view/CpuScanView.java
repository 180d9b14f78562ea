/*
 * Draws a square outline and a horizontal line whose height follows one animated fraction.
 * startScan always restarts from the top. setDuration and setTimes only affect the next startScan.
 */
package com.xyz.clean.master.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;

/**
 * A CPU chip crossed by a scan line, once per duration, times times; then onAnimEnd.
 */
public class CpuScanView extends AnimEndView {
    private final Paint chipPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private long duration = 1000;
    private int times = 1;
    /**
     * Fraction from 0 to 1 of the line's way from the square's top edge to its bottom edge.
     */
    private float scan;
    private ValueAnimator animator;

    public CpuScanView(Context context) {
        this(context, null);
    }

    public CpuScanView(Context context, AttributeSet attrs) {
        super(context, attrs);
        chipPaint.setStyle(Paint.Style.STROKE);
        chipPaint.setStrokeWidth(4 * getResources().getDisplayMetrics().density);
        chipPaint.setColor(Color.WHITE);
        linePaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        linePaint.setColor(0xFF80D8FF);
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setTimes(int times) {
        this.times = times;
    }

    public void startScan() {
        if (animator != null) {
            // Cancelling the old animator still fires its onAnimationEnd, so the listener also
            // hears an end for the replaced run.
            animator.cancel();
        }
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(duration);
        // The repeat count means extra passes: times 3 gives 2 repeats, three sweeps in all, and 0
        // or a negative value gives one sweep. Each repeat restarts the line at the top.
        animator.setRepeatCount(Math.max(times, 1) - 1);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                scan = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (listener != null) {
                    listener.onAnimEnd();
                }
            }
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A square half the shorter side, centred: a 400×300 view gives a 150-pixel square at left
        // 125, top 75.
        float side = Math.min(getWidth(), getHeight()) / 2f;
        float left = (getWidth() - side) / 2, top = (getHeight() - side) / 2;
        canvas.drawRect(left, top, left + side, top + side, chipPaint);
        float y = top + side * scan;
        // The line reaches a quarter side past both edges. In the example, at scan 0.5 it runs
        // from x 87.5 to 312.5 at y 150.
        canvas.drawLine(left - side / 4, y, left + side * 5 / 4, y, linePaint);
    }
}
