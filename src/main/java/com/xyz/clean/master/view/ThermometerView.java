/*
 * Draws a thermometer drawable and paints its tube and bulb over it, with a liquid level that
 * animates down from the top of the tube. onSizeChanged scales every position from the drawable's
 * width, treated as 151 units, and centres it in the view. startAnimation moves progress from 0 to
 * 0.8 over the set duration. Each step moves the liquid surface and redraws, and the inherited
 * listener is told when the fill finishes.
 */
package com.xyz.clean.master.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;

import com.xyz.clean.master.R;

/**
 * 温度计
 */
public class ThermometerView extends AnimEndView {
    private Paint paint;
    private Drawable thermometerDrawable;//温度计drawable
    private ValueAnimator animator;

    /**
     * Before any animation runs, the level sits halfway down the tube.
     */
    private float progress = 0.5f;//液面进度
    private int width, height;//温度计drawable的宽高
    private float centerX, baseY;//X轴中点 和 管子顶端的Y值
    private float fillTop, fillRange, fillBottom, fillTopCopy;//温度计当前的液面位置，液面可变化的范围, 管子底端位置 fillTopCopy画下段要用
    private float bulbY, bulbRadius;//球的y，半径
    private long duration;

    public ThermometerView(Context context) {
        super(context);
        init(context);
    }

    public ThermometerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ThermometerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public ThermometerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    private void init(Context context) {
        thermometerDrawable = ContextCompat.getDrawable(context, R.drawable.ic_thermometer);
        width = thermometerDrawable.getIntrinsicWidth();
        height = thermometerDrawable.getIntrinsicHeight();
        paint = new Paint();
        paint.setAntiAlias(true);
        // Round caps give the tube's thick line rounded ends.
        paint.setStrokeCap(Paint.Cap.ROUND);
    }


    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void startAnimation() {
        // A call made while the animator is running does nothing, so the fill cannot restart
        // midway.
        if (!isAnimating()) {
            animator = ValueAnimator.ofFloat(0, 0.8f);
            // A duration of zero or less, including the unset default, falls back to 1000 ms.
            animator.setDuration(duration > 0 ? duration : 1000);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    progress = (float) animation.getAnimatedValue();
                    // As progress grows, the surface moves down from the top of the tube, so the
                    // light part above it grows and the dark liquid shrinks; at 0.8, the surface
                    // sits 80% of fillRange below baseY.
                    fillTop = baseY + fillRange * progress;
                    fillTopCopy = fillTop;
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
    }

    public boolean isAnimating() {
        return animator != null && animator.isRunning();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        int cx = w / 2, cy = h / 2;
        // For a 151 px wide drawable, one unit is 1 px. The tube then runs from cy - 100 to cy +
        // 35, the stroke is 38, the bulb is centred at cy + 80 with radius 42, and the starting
        // level of 0.5 puts the surface at cy - 32.5.
        float spaceW = width * 1f / 151;//计算drawable中x轴单位尺寸
        fillRange = spaceW * 135;
        thermometerDrawable.setBounds(cx - width / 2, cy - height / 2, cx + width / 2, cy + height / 2);
        baseY = cy - spaceW * 100;
        fillTop = baseY + fillRange * progress;
        fillTopCopy = fillTop;
        fillBottom = baseY + fillRange;
        // The stroke width only affects the two lines, because the paint keeps its default fill
        // style for the bulb.
        paint.setStrokeWidth(spaceW * 38);
        centerX = cx;
        bulbY = cy + spaceW * 80;
        bulbRadius = spaceW * 42;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        thermometerDrawable.draw(canvas);//画温度计外框
        paint.setColor(0xFF83B1F9);
        canvas.drawLine(centerX, baseY, centerX, fillTop, paint);//画管子液面以上部分
        paint.setColor(0xFF448AFE);
        canvas.drawLine(centerX, fillTopCopy, centerX, fillBottom, paint);//画管子液面以下部分

        // The bulb is drawn after the lower segment, so it reuses the liquid colour still set on
        // the paint.
        canvas.drawCircle(centerX, bulbY, bulbRadius, paint);//画bulb
    }
}
