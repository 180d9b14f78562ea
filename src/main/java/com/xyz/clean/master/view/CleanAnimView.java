/*
 * Set up with setScreenSize, setRotateRadius, setPackages and setClearNum, then run with start
 * and, if wanted, startRotation. One linear ValueAnimator feeds a single progress value from 0 to
 * 1 into update, which places every icon and rewrites the size text. The separate rotation
 * animator only turns the whirlpool and is cancelled when the main run ends. pause and resume act
 * on both animators.
 */
package com.xyz.clean.master.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.xyz.clean.master.R;
import com.xyz.clean.master.model.SizeFormatter;

import java.util.ArrayList;
import java.util.List;

/**
 * Clean animation: the app icons spiral from the rotate radius into a turning whirlpool while the
 * cleared size counts down to zero. The end listener fires once, whether the animation runs out or
 * is cancelled.
 */
public class CleanAnimView extends FrameLayout {
    /**
     * In milliseconds.
     */
    private static final long DURATION = 5000;

    private final WhirlpoolView whirlpool;
    private final TextView sizeText;
    private final List<StarImageView> stars = new ArrayList<>();
    /**
     * Starting distance of each icon from the centre, in pixels; if it is never set it stays 0 and
     * every icon stays at the centre.
     */
    private int rotateRadius;
    /**
     * Give the centre while the view has not been laid out yet.
     */
    private int screenWidth, screenHeight;
    private long clearNum;
    private ValueAnimator animator;
    private ObjectAnimator rotation;
    private AnimatorEndListener endListener;
    /**
     * Reset by start. It keeps the end listener to one call per run, because cancel also leads to
     * onAnimationEnd.
     */
    private boolean ended;

    public interface AnimatorEndListener {
        void onEnd();
    }

    public CleanAnimView(Context context) {
        this(context, null);
    }

    public CleanAnimView(Context context, AttributeSet attrs) {
        super(context, attrs);
        whirlpool = new WhirlpoolView(context);
        // Zero-sized until setScreenSize gives it real layout params.
        addView(whirlpool, new LayoutParams(0, 0, Gravity.CENTER));
        sizeText = new TextView(context);
        sizeText.setTextColor(Color.WHITE);
        sizeText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 28);
        addView(sizeText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    public void setRotateRadius(int radius) {
        rotateRadius = radius;
    }

    public void setScreenSize(int width, int height) {
        screenWidth = width;
        screenHeight = height;
        // Three fifths of the shorter side: 1080×1920 gives a 648-pixel square.
        int size = Math.min(width, height) * 3 / 5;
        whirlpool.setLayoutParams(new LayoutParams(size, size, Gravity.CENTER));
    }

    public void setPackages(List<Drawable> icons) {
        for (StarImageView star : stars) {
            removeView(star);
        }
        stars.clear();
        // Old icons are removed first, so passing null simply clears them.
        if (icons == null) return;
        int iconSize = getResources().getDimensionPixelSize(R.dimen.clear_view_icon_size);
        for (int i = 0; i < icons.size(); i++) {
            // The icons are spaced evenly round the circle by index: with 4 icons they get 0, 90,
            // 180 and 270 degrees.
            StarImageView star = new StarImageView(getContext(), 360.0 * i / icons.size());
            star.setImageDrawable(icons.get(i));
            star.resetWithRandomAngle();
            // Inserted at the text's index, so every icon draws beneath the size text.
            addView(star, indexOfChild(sizeText), new LayoutParams(iconSize, iconSize));
            stars.add(star);
        }
    }

    public void setClearNum(long clearNum) {
        this.clearNum = clearNum;
        sizeText.setText(SizeFormatter.formatSize(clearNum));
    }

    public void setAnimatorEndListener(AnimatorEndListener listener) {
        endListener = listener;
    }

    /**
     * Runs the icons and the count once over five seconds.
     */
    public void start() {
        ended = false;
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(DURATION);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                update((float) animation.getAnimatedValue());
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Forces the final frame, so a cancelled run also ends with every icon hidden and
                // the text at zero.
                update(1f);
                if (rotation != null) {
                    rotation.cancel();
                }
                if (!ended) {
                    ended = true;
                    if (endListener != null) {
                        endListener.onEnd();
                    }
                }
            }
        });
        animator.start();
    }

    /**
     * Turns the whirlpool once a second until the animation ends.
     */
    public void startRotation() {
        rotation = ObjectAnimator.ofFloat(whirlpool, "rotation", 0f, 360f);
        rotation.setDuration(1000);
        rotation.setRepeatCount(ValueAnimator.INFINITE);
        rotation.setInterpolator(new LinearInterpolator());
        rotation.start();
    }

    public boolean isAnimating() {
        return animator != null && animator.isRunning();
    }

    /**
     * Ends at once; the end listener still fires.
     */
    public void cancelAnimation() {
        // ValueAnimator.cancel also calls onAnimationEnd, so the end listener fires through the
        // guard there.
        if (animator != null) {
            animator.cancel();
        }
    }

    public void pause() {
        // Animator pause and resume exist from API 19; on older versions these calls do nothing
        // and the animation keeps running.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) return;
        if (animator != null) animator.pause();
        if (rotation != null) rotation.pause();
    }

    public void resume() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) return;
        if (animator != null) animator.resume();
        if (rotation != null) rotation.resume();
    }

    /**
     * Stops everything without calling the end listener.
     */
    public void release() {
        // Cleared first, so the onAnimationEnd that cancel triggers finds no listener.
        endListener = null;
        cancelAnimation();
        if (rotation != null) {
            rotation.cancel();
        }
    }

    private void update(float progress) {
        float cx = getWidth() > 0 ? getWidth() / 2f : screenWidth / 2f;
        float cy = getHeight() > 0 ? getHeight() / 2f : screenHeight / 2f;
        int count = stars.size();
        for (int i = 0; i < count; i++) {
            StarImageView star = stars.get(i);
            // Each icon starts a little after the one before and takes half the run to arrive.
            float t = (progress - 0.5f * i / count) * 2;
            t = Math.max(0f, Math.min(1f, t));
            // Over its trip an icon sweeps half a turn while its radius shrinks linearly from
            // rotateRadius to 0.
            double angle = Math.toRadians(star.getStarAngle() + 180 * t);
            float radius = rotateRadius * (1 - t);
            star.setXtoCenter(cx + (float) (radius * Math.cos(angle)));
            star.setYtoCenter(cy + (float) (radius * Math.sin(angle)));
            // Hidden at exactly 0 and 1, so icons that are waiting and icons that have arrived are
            // both invisible.
            star.setAlpha(t > 0 && t < 1 ? 1f : 0f);
            star.setScaleX(1 - t);
            star.setScaleY(1 - t);
            star.setRotation(star.getSelfStarAngle() + 360 * t);
        }
        // Counts down linearly: 200 MB at progress 0.25 shows 150 MB.
        sizeText.setText(SizeFormatter.formatSize((long) (clearNum * (1 - progress))));
    }
}
