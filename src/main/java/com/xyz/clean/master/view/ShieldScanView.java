/*
 * Draws a shield icon inside a ring that a scan arc sweeps around clockwise from the top. Every
 * other turn, a fading white pulse also expands behind the ring. onSizeChanged centres the icon
 * and works out the ring and pulse radii. An endlessly repeating animator then updates the sweep
 * and pulse state and redraws. stopScan is the only way the animator ends, and ending it reports
 * to the inherited listener.
 */
package com.xyz.clean.master.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;

import com.xyz.clean.master.R;

public class ShieldScanView extends AnimEndView {
    private Paint paint;
    private RectF ringRect;
    private Drawable shieldDrawable;
    private int centerX, centerY;
    private int iconWidth, iconHeight;
    /**
     * Radius of the ring's centre line; the pulse starts here.
     */
    private float minRadius;//底部半径
    private float ringWidth;//圆环宽度
    /**
     * Largest radius the pulse reaches.
     */
    private float maxRadius;//扩散半径
    private float pulseRadius;

    private int pulseAlpha;
    private int sweepAngle;//扫描的角度
    /**
     * Starts false, so the first one-second turn has no pulse; the flag flips at every repeat.
     */
    private boolean pulsing;

    private ValueAnimator animator;

    public ShieldScanView(Context context) {
        super(context);
        init(context);
    }

    public ShieldScanView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ShieldScanView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public ShieldScanView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    private void init(Context context) {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        ringRect = new RectF();
        // The icon's intrinsic size is read once here and used in onSizeChanged to centre it and
        // size the ring.
        shieldDrawable = ContextCompat.getDrawable(context, R.drawable.ic_shield_scan);
        iconWidth = shieldDrawable.getIntrinsicWidth();
        iconHeight = shieldDrawable.getIntrinsicHeight();
        Resources r = context.getResources();
        ringWidth = r.getDimensionPixelSize(R.dimen.shield_ring_width);
    }

    /**
     * Each turn sweeps 0 to 360 degrees linearly in one second and repeats without end, so the end
     * callback only comes from stopScan.
     */
    public void startScan() {
        animator = ValueAnimator.ofInt(0, 360);
        animator.setDuration(1000);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                sweepAngle = (int) animation.getAnimatedValue();
                if (pulsing) {
                    float fraction = animation.getAnimatedFraction();
                    // On a pulse turn, alpha falls from 153 to 0 while the radius grows from
                    // minRadius to maxRadius; at fraction 0.5 with radii 70 and 98, that gives
                    // alpha 76 and radius 84.
                    pulseAlpha = (int) (((1 - fraction)) * 153);
                    pulseRadius = minRadius + fraction * (maxRadius - minRadius);
                } else {
                    // A radius of 0 tells onDraw to skip the pulse on non-pulse turns.
                    pulseRadius = 0;
                }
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

            @Override
            public void onAnimationRepeat(Animator animation) {
                super.onAnimationRepeat(animation);
                // Toggling at each repeat makes pulse and non-pulse turns alternate.
                pulsing = !pulsing;
            }
        });
        animator.start();
    }

    public void stopScan() {
        if (animator != null && animator.isRunning()) {
            // end() jumps the animator to its final value and fires onAnimationEnd, which calls
            // the listener.
            animator.end();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        centerX = w / 2;
        centerY = h / 2;
        shieldDrawable.setBounds(centerX - iconWidth / 2, centerY - iconHeight / 2,
                centerX + iconWidth / 2, centerY + iconHeight / 2);

        // With a 100 x 80 icon and a 10 px ring, minRadius = 10 + 100 * 0.6 = 70 and the pulse
        // limit is 70 * 1.4 = 98. In a 300 px wide view the other bound is 150 * 0.95 = 142.5, so
        // maxRadius is 98.
        minRadius = ringWidth + Math.max(iconWidth, iconHeight) * 0.6f;
        maxRadius = Math.min(centerX * 0.95f, minRadius * 1.4f);
        ringRect.set(centerX - minRadius, centerY - minRadius,
                centerX + minRadius, centerY + minRadius);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        paint.setStyle(Paint.Style.FILL);
        //画扩散
        if (pulseRadius > 0) {
            paint.setColor(Color.WHITE);
            paint.setAlpha(pulseAlpha);
            canvas.drawCircle(centerX, centerY, pulseRadius, paint);
        }
        //画底部
        paint.setAlpha(255);
        paint.setColor(0x20ffffff);
        // An angle of 270 is the top of the circle. This wedge is filled with translucent white
        // from the centre and covers the part already scanned.
        canvas.drawArc(ringRect, 270, sweepAngle, true, paint);
        //画圆环
        paint.setStrokeWidth(ringWidth);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.WHITE);
        // The swept part of the ring is drawn solid white. The call below draws the rest dimmer:
        // at a sweep of 90 degrees, the bright arc runs from 270 to 360 and the dim arc covers the
        // remaining 270 degrees.
        canvas.drawArc(ringRect, 270, sweepAngle, false, paint);
        paint.setColor(0x4DFFFFFF);
        canvas.drawArc(ringRect, 270 + sweepAngle, 360 - sweepAngle, false, paint);
        //画盾牌
        shieldDrawable.draw(canvas);
    }
}
