/*
 * Draws three evenly spaced rings and a filled 45-degree wedge whose place follows progress.
 * setProgress stores the value and invalidates, and onDraw works out all geometry from the current
 * size on every frame.
 */
package com.xyz.clean.master.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Radar of three rings with a beam that sweeps one turn as the progress goes from 0 to 100.
 */
public class RadarView extends View {
    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint beamPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private int progress;

    public RadarView(Context context) {
        this(context, null);
    }

    public RadarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        ringPaint.setColor(0x99FFFFFF);
        beamPaint.setColor(0x66FFFFFF);
    }

    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cx = getWidth() / 2f, cy = getHeight() / 2f;
        // Taking off the stroke width keeps the outer ring's stroke inside the view.
        float radius = Math.min(cx, cy) - ringPaint.getStrokeWidth();
        for (int i = 1; i <= 3; i++) {
            canvas.drawCircle(cx, cy, radius * i / 3, ringPaint);
        }
        // Values above 100 are held at one full turn, and progress 50 gives 180 degrees.
        float angle = 360f * Math.min(progress, 100) / 100;
        oval.set(cx - radius, cy - radius, cx + radius, cy + radius);
        // Angle 0 is at three o'clock, so minus 90 moves it to twelve, and minus 45 makes the
        // wedge trail the angle. At progress 50 the wedge spans 45 to 90 degrees and ends at six
        // o'clock.
        canvas.drawArc(oval, angle - 90 - 45, 45, true, beamPaint);
    }
}
