/*
 * Output is 0 at both ends and peaks at 1 when t is 0.5. For example, t of 0.25 gives about 0.71.
 */
package com.xyz.clean.master.view.anim;

import android.view.animation.Interpolator;

/**
 * Goes out and back within one cycle (sin of pi t), so a restarting pulse has no jump.
 */
public class ViewAnimationInterpolator implements Interpolator {
    @Override
    public float getInterpolation(float input) {
        return (float) Math.sin(Math.PI * input);
    }
}
