/*
 * Tracks wall-clock milliseconds elapsed since start() against a duration and turns them into a
 * 0-to-1 progress value. The static interpolate maps such a progress linearly between two values.
 */
package com.xyz.clean.view;

import android.view.animation.Interpolator;

/**
 * Time-based progress tracker for animations.
 */
public class AnimationTimer {
    protected long startTime;
    protected long duration;
    protected Interpolator interpolator;

    public void start() {
        startTime = System.currentTimeMillis();
    }

    public AnimationTimer() {
        this(300);
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public AnimationTimer(long duration) {
        this.duration = duration;
        this.interpolator = null;
    }

    public float getProgress() {
        // Elapsed time becomes a whole, truncated percentage: 1000 of 2000 ms gives 50, about 0.5
        // after the next line. A zero duration throws ArithmeticException.
        long timePassed = (System.currentTimeMillis() - startTime) * 100L / duration;
        double dtime = timePassed / (double) 99.99f;
        return (float) (dtime >= 0.99f ? 1 : (interpolator == null) ? dtime : interpolator
                .getInterpolation((float) dtime));
    }

    public boolean isRunning() {
        return System.currentTimeMillis() - startTime < duration;
    }

    public static double interpolate(double a, double b, float position) {
        return a + (b - a) * position;
    }
}
