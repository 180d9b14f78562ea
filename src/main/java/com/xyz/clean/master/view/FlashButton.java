/*
 * Paints a translucent white gradient band over the text and moves it from left to right with a
 * ValueAnimator. startFlash builds the animator, and each frame stores the animated value in
 * offset and invalidates. onDraw then moves the band to width times offset.
 */
package com.xyz.clean.master.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Button text with a shine that sweeps across it; repeat count -1 sweeps until detached.
 */
public class FlashButton extends TextView {
    private final Paint shinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Matrix matrix = new Matrix();
    /**
     * Extra runs after the first, and negative values become INFINITE. It is read only when
     * startFlash builds the animator, so set it before that call.
     */
    private int repeatCount;
    /**
     * Left edge of the band as a fraction of the width. The range -1 to 2 puts the band wholly off
     * the left edge at the start and past the right edge at the end.
     */
    private float offset = -1f;
    private ValueAnimator animator;

    public FlashButton(Context context) {
        this(context, null);
    }

    public FlashButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setRepeatCount(int repeatCount) {
        this.repeatCount = repeatCount;
    }

    public void startFlash() {
        // Cancelling first stops a second call from leaving two animators invalidating the view.
        if (animator != null) {
            animator.cancel();
        }
        animator = ValueAnimator.ofFloat(-1f, 2f);
        animator.setDuration(1500);
        animator.setRepeatCount(repeatCount < 0 ? ValueAnimator.INFINITE : repeatCount);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                offset = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        if (animator != null) {
            animator.cancel();
        }
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Nothing is drawn before the first startFlash, or before layout while the width is still
        // 0.
        if (animator == null || getWidth() == 0) return;
        float band = getWidth() / 3f;
        if (shinePaint.getShader() == null) {
            shinePaint.setShader(new LinearGradient(0, 0, band, 0,
                    new int[]{0x00FFFFFF, 0x88FFFFFF, 0x00FFFFFF}, null, Shader.TileMode.CLAMP));
        }
        // Example: at width 300 and offset 0.5 the 100 px band covers x 150 to 250. The matrix
        // shifts the gradient by the same 150, so its bright middle stays centred in the drawn
        // rectangle.
        matrix.setTranslate(getWidth() * offset, 0);
        shinePaint.getShader().setLocalMatrix(matrix);
        canvas.drawRect(getWidth() * offset, 0, getWidth() * offset + band, getHeight(), shinePaint);
    }
}
