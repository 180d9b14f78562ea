/*
 * Sizes its circle from the view's current width and height on every draw, with a stroke two
 * density-independent pixels wide.
 */
package com.zendanex.wifi.security.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A plain circle outline around the check's centre.
 */
public class CirlcleView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CirlcleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        paint.setColor(Color.WHITE);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Pulling the radius in by the full stroke width keeps the outline inside the view: a 100
        // x 80 view at density 2 has a stroke of 4 and a radius of 40 - 4 = 36.
        float r = Math.min(getWidth(), getHeight()) / 2f - paint.getStrokeWidth();
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, r, paint);
    }
}
