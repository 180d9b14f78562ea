/*
 * Draws a solid color clipped to a circle that shrinks from 1.4 times the view height to zero over
 * one second, centered horizontally and at 1.2 times the height, below the bottom edge. The first
 * draw with animation on creates and starts the animator, whose updates store the new radius. Each
 * such draw then asks for another draw, and when the animation ends the public dismissListener is
 * told. With animation off, the view only draws its children.
 */
package com.zendanex.base.overlay;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.LinearLayout;

/**
 * 用来显示收缩的圆形动画的View，动画结束后通知监听器
 */
public class AnimatedCircleView extends LinearLayout {

    private ValueAnimator animator;
    private int color;
    private boolean canAnim;
    private final Path circlePath = new Path();
    /**
     * -1 marks that no radius has been set yet; the first draw replaces it with the start radius,
     * because the height is only known after layout.
     */
    private int radius = -1;

    public AnimatedCircleView(Context context) {
        super(context);
    }

    public void setIsCanAnim(boolean canAnim) {
        this.canAnim = canAnim;
    }

    public void setColor(int color) {
        this.color = color;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        if (canAnim) {
            int height = getHeight();
            int width = getWidth();
            // For a view 1000 px tall, the circle starts with radius 1400 around (width/2, 1200),
            // so it reaches up to y = -200, above the top edge.
            int startRadius = (int)(1.4f * height);
            if (radius < 0) {
                radius = startRadius;
            }
            circlePath.reset();
            circlePath.addCircle(width / 2, height * 1.2f, radius, Path.Direction.CW);
            try {
                canvas.save();
                canvas.clipPath(circlePath);
                canvas.drawColor(color);
                canvas.restore();
            } catch (Exception e) {
                // If clipping the path throws, the view switches to a software layer so later
                // draws can clip; this frame skips the color.
                setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            }

            super.dispatchDraw(canvas);

            // The animator is created only once, so later draws reuse the running animator instead
            // of restarting it.
            if (animator == null) {
                animator = ValueAnimator.ofInt(startRadius, 0);
                animator.setInterpolator(new AccelerateDecelerateInterpolator());
                animator.setDuration(1000);
                animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        radius = (int) animation.getAnimatedValue();

                    }
                });
                animator.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        if (dismissListener != null) {
                            dismissListener.onDismiss();
                        }
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });

                animator.start();
            }

            // Keeps scheduling redraws while animation is on, so each new radius is painted; at
            // the end the radius stays at 0.
            invalidate();

        } else {
            super.dispatchDraw(canvas);
        }
    }

    public interface OnDismissListener {

        void onDismiss();
    }

    /**
     * Is notified only if set before the animation ends; a null listener is skipped.
     */
    public OnDismissListener dismissListener;

}
