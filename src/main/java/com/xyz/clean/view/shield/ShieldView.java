/*
 * Custom view that, once started, draws a looping two-stage shield animation with an optional
 * status line beneath it. startAnimation creates a 2000 ms AnimationTimer, and onDraw reads its
 * progress each frame. In the first 40% the shield grows over a slightly larger blue backdrop. In
 * the remaining 60% a background layer grows toward the view's size while fading out behind both.
 * onDraw restarts the timer whenever it ends and requests another frame, so the cycle repeats.
 */
package com.xyz.clean.view.shield;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.xyz.clean.master.R;
import com.xyz.clean.view.AnimationTimer;

public class ShieldView extends View {
    private Drawable shieldDrawable;
    private Drawable blueDrawable;
    private Drawable bgDrawable;
    private int shieldWidth;
    private int shieldHeight;
    private int halfWidth;
    private int halfHeight;
    private AnimationTimer animator;
    private String statusText;
    private Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int textMargin;
    private Rect textBounds = new Rect();

    public ShieldView(Context context) {
        super(context);
        initResources();
    }

    public ShieldView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initResources();
    }

    public ShieldView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initResources();
    }

    /**
     * Every constructor calls this, so the drawables, the shield's intrinsic size and the text
     * paint are ready before the first onDraw.
     */
    private void initResources() {
        Resources res = getContext().getResources();
        shieldDrawable = res.getDrawable(R.drawable.ic_shield);
        shieldWidth = shieldDrawable.getIntrinsicWidth();
        shieldHeight = shieldDrawable.getIntrinsicHeight();
        halfWidth = shieldWidth / 2;
        halfHeight = shieldHeight / 2;
        blueDrawable = res.getDrawable(R.drawable.ic_shield_blue);
        bgDrawable = res.getDrawable(R.drawable.ic_shield_bg);
        textPaint.setTextSize(res.getDimensionPixelSize(R.dimen.home_status_text_size));
        textPaint.setColor(Color.WHITE);
        textMargin = res.getDimensionPixelSize(R.dimen.home_status_text_margin);
    }

    /**
     * No redraw is requested here; the new drawable appears on the next animation frame.
     */
    public void setBlueDrawable(Drawable blueDrawable) {
        this.blueDrawable = blueDrawable;
    }

    public void setStatusText(String statusText) {
        this.statusText = statusText;
    }

    /**
     * A fresh timer restarts the cycle from zero. postInvalidate triggers the first onDraw, which
     * then keeps requesting frames itself.
     */
    public void startAnimation() {
        animator = new AnimationTimer();
        animator.setDuration(2000);
        animator.start();
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Nothing is drawn until startAnimation has run.
        if (animator == null) {
            return;
        }
        int activeWidth = getWidth();
        int activeHeight = getHeight();
        float progress = animator.getProgress();
        // Each stage rescales its share to 0..1. For example, an overall progress of 0.7 becomes
        // (0.7 - 0.4) / 0.6 = 0.5 in stage two, and 0.2 becomes 0.5 in stage one.
        boolean secondStage = progress > 0.4f;
        if (secondStage) {
            progress = (progress - 0.4f) / 0.6f;
        } else {
            progress = progress / 0.4f;
        }
        int centerX = activeWidth / 2;
        int centerY = activeHeight / 2;
        int curWidthHalf = halfWidth;
        int curHeightHalf = halfHeight;

        // The blue backdrop is 5% larger than the shield: a half width of 100 gives 105.
        int blueBgWidthHalf = halfWidth * 105 / 100;
        int blueBgHeightHalf = halfHeight * 105 / 100;
        if (secondStage) {
            // This finds the largest uniform scale that fits the shield inside the view, then
            // keeps 95% of it. A 400x600 view with a 200x200 shield gives min(2, 3) = 2, then 1.9,
            // so scaleWidth is 190.
            float ratio = Math.min(activeWidth * 1.0f / shieldWidth, activeHeight * 1.0f / shieldHeight);
            ratio *= 0.95f;
            int scaleWidth = (int) (halfWidth * ratio);
            int scaleHeight = (int) (halfHeight * ratio);
            curWidthHalf = (int) AnimationTimer.interpolate(curWidthHalf, scaleWidth, progress);
            curHeightHalf = (int) AnimationTimer.interpolate(curHeightHalf, scaleHeight, progress);
            // The background grows from the shield's size to the fitted size while fading from
            // fully opaque to invisible.
            int alpha = (int) AnimationTimer.interpolate(255, 0, progress);
            bgDrawable.setBounds(centerX - curWidthHalf, centerY - curHeightHalf,
                    centerX + curWidthHalf, centerY + curHeightHalf);
            bgDrawable.setAlpha(alpha);
            bgDrawable.draw(canvas);
            blueDrawable.setBounds(centerX - blueBgWidthHalf, centerY - blueBgHeightHalf,
                    centerX + blueBgWidthHalf, centerY + blueBgHeightHalf);
            blueDrawable.draw(canvas);
            // In stage two the shield stays at its natural size, drawn last so it sits on top.
            shieldDrawable.setBounds(centerX - halfWidth, centerY - halfHeight,
                    centerX + halfWidth, centerY + halfHeight);
            shieldDrawable.draw(canvas);
        } else {
            // In stage one the shield grows from its natural half size to the backdrop's 5%-larger
            // size, ending flush with it.
            curWidthHalf = (int) AnimationTimer.interpolate(curWidthHalf, blueBgWidthHalf, progress);
            curHeightHalf = (int) AnimationTimer.interpolate(curHeightHalf, blueBgHeightHalf, progress);
            blueDrawable.setBounds(centerX - blueBgWidthHalf, centerY - blueBgHeightHalf,
                    centerX + blueBgWidthHalf, centerY + blueBgHeightHalf);
            blueDrawable.draw(canvas);
            shieldDrawable.setBounds(centerX - curWidthHalf, centerY - curHeightHalf,
                    centerX + curWidthHalf, centerY + curHeightHalf);
            shieldDrawable.draw(canvas);
        }
        if (!TextUtils.isEmpty(statusText)) {
            textPaint.getTextBounds(statusText, 0, statusText.length(), textBounds);
            // Subtracting left cancels the glyphs' horizontal offset, so the measured text is
            // centred on centerX.
            float x = centerX - textBounds.width() * 0.5f - textBounds.left;
            // Since height minus bottom equals -top, the text's top edge lands exactly textMargin
            // below the blue backdrop's bottom edge.
            float y = centerY + blueBgHeightHalf + textBounds.height() - textBounds.bottom + textMargin;
            canvas.drawText(statusText, x, y, textPaint);
        }

        if (animator != null) {
            // Restarting a finished timer makes the animation loop. Posting another invalidate
            // every frame keeps onDraw running continuously.
            if (!animator.isRunning()) {
                animator.start();
            }
            postInvalidate();
        }
    }
}
