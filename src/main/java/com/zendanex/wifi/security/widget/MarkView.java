/*
 * Fills a circle centred in the view with a radius of half the smaller side, so it touches the two
 * nearer edges; only the view's size changes it between draws.
 */
package com.zendanex.wifi.security.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A plain filled disc behind the radar.
 */
public class MarkView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public MarkView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(0x33FFFFFF);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f, paint);
    }
}
