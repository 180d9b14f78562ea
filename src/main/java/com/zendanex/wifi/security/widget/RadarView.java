/*
 * startScan builds one linear animation whose length grows with maxScanItemCount. Each frame turns
 * the swept total into the beam angle and a percentage for the listener, then redraws, and the
 * animation's end calls onScanFinish. setMaxScanItemCount must come before startScan, which reads
 * it once, while the listener is read on every frame.
 */
package com.zendanex.wifi.security.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

/**
 * A radar whose beam sweeps one turn a second, as many turns as the maximum scan item count,
 * then reports the scan finished.
 */
public class RadarView extends View {
    private static final int TURN_MILLIS = 1000;
    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint beamPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Defaults to one turn, which is a one-second scan.
     */
    private int maxScanItemCount = 1;
    private float angle = 0f;
    private ScanningListener listener;

    public RadarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        ringPaint.setColor(0x88FFFFFF);
        beamPaint.setColor(Color.WHITE);
        beamPaint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
    }

    public void setMaxScanItemCount(int count) {
        maxScanItemCount = count;
    }

    public void setScanningListener(ScanningListener listener) {
        this.listener = listener;
    }

    public void startScan() {
        // Captured once, so a later setMaxScanItemCount does not change a scan already in
        // progress.
        final float turns = maxScanItemCount;
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 360f * turns);
        animator.setDuration((long) (TURN_MILLIS * turns));
        // Linear timing keeps the beam at a constant speed, so the percentage grows evenly with
        // time.
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float swept = (Float) animation.getAnimatedValue();
                // Three items give 1080 degrees over 3000 ms; at a swept value of 540 the beam is
                // at 540 % 360 = 180 degrees and progress is 100 * 540 / 1080 = 50.
                angle = swept % 360f;
                if (listener != null) {
                    listener.onScanProgress((int) (100 * swept / (360f * turns)), angle);
                }
                invalidate();
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (listener != null) {
                    listener.onScanFinish();
                }
            }
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float radius = Math.min(cx, cy) - ringPaint.getStrokeWidth();
        canvas.drawCircle(cx, cy, radius, ringPaint);
        canvas.drawCircle(cx, cy, radius / 2, ringPaint);
        double rad = Math.toRadians(angle);
        // Canvas y grows downward, so a rising angle turns the beam clockwise from the 3 o'clock
        // position.
        canvas.drawLine(cx, cy, cx + (float) (radius * Math.cos(rad)), cy + (float) (radius * Math.sin(rad)), beamPaint);
    }

    public interface ScanningListener {
        void onScanProgress(int progress, float angle);

        void onScanFinish();
    }
}
