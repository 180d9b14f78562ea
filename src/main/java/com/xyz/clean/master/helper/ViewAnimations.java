/*
 * Builds and runs property animations on views: horizontal slides, zooms, fades and pulses. Most
 * methods start the animator themselves and return it, so callers can attach listeners or cancel
 * it. fadeIn and pulseScale return nothing. pulseImageAlpha returns an animator it has not
 * started. Methods that reveal a view set it VISIBLE first, because an alpha or scale change on a
 * hidden view would not show.
 */
package com.xyz.clean.master.helper;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import com.xyz.clean.master.view.anim.ViewAnimationInterpolator;

public class ViewAnimations {

    public static Animator slideOutRight(View target, int duration, int startDelay) {
        // The width is read at call time, so a view that has not been laid out yet has width 0 and
        // does not move.
        return ViewAnimations.animateTranslationX(target, duration, startDelay, 0, target.getWidth());
    }


    public static Animator animateTranslationX(View target, int duration, int startDelay, int from, int to) {
        // translationX is an offset from the layout position, so 0 means the view's own place.
        ObjectAnimator objectAnimator =
                ObjectAnimator.ofFloat(target, "translationX", from, to);
        objectAnimator.setDuration(duration).setInterpolator(new LinearInterpolator());
        objectAnimator.setStartDelay(startDelay);
        objectAnimator.start();
        return objectAnimator;
    }

    /**
     * Grows the view from nothing to full size while fading it in. All three animators run
     * together with the same duration and linear timing.
     */
    public static Animator zoomIn(View view, int duration) {
        view.setVisibility(View.VISIBLE);
        ObjectAnimator alphaAnim = ObjectAnimator.ofFloat(view, "alpha", 0f, 1f);
        alphaAnim.setDuration(duration).setInterpolator(new LinearInterpolator());
        ObjectAnimator scaleXAnim = ObjectAnimator.ofFloat(view, "scaleX", 0, 1);
        scaleXAnim.setDuration(duration).setInterpolator(new LinearInterpolator());
        ObjectAnimator scaleYAnim = ObjectAnimator.ofFloat(view, "scaleY", 0, 1);
        scaleYAnim.setDuration(duration).setInterpolator(new LinearInterpolator());
        AnimatorSet animatorSet=new AnimatorSet();
        animatorSet.playTogether(alphaAnim,scaleXAnim,scaleYAnim);
        animatorSet.start();
        return animatorSet;
    }

    public static Animator zoomOut(View view, int duration) {
        // The view is made visible so the shrink can be seen. At the end it stays VISIBLE, at
        // alpha 0 and scale 0, rather than hidden.
        view.setVisibility(View.VISIBLE);
        ObjectAnimator alphaAnim = ObjectAnimator.ofFloat(view, "alpha", 1f, 0f);
        alphaAnim.setDuration(duration).setInterpolator(new LinearInterpolator());
        ObjectAnimator scaleXAnim = ObjectAnimator.ofFloat(view, "scaleX", 1, 0);
        scaleXAnim.setDuration(duration).setInterpolator(new LinearInterpolator());

        ObjectAnimator scaleYAnim = ObjectAnimator.ofFloat(view, "scaleY", 1, 0);
        scaleYAnim.setDuration(duration).setInterpolator(new LinearInterpolator());

        AnimatorSet animatorSet=new AnimatorSet();
        animatorSet.playTogether(alphaAnim,scaleXAnim,scaleYAnim);
        animatorSet.start();

        return animatorSet;
    }

    public static void fadeIn(View view, int duration) {
        view.setVisibility(View.VISIBLE);
        ObjectAnimator alphaAnim = ObjectAnimator.ofFloat(view, "alpha", 0f, 1f);
        alphaAnim.setDuration(duration).setInterpolator(new LinearInterpolator());
        // A repeat count of 0 plays the fade once.
        alphaAnim.setRepeatCount(0);
        alphaAnim.start();
    }

    /**
     * Fades from transparent to opaque with an AccelerateInterpolator, so the change starts slowly
     * and speeds up.
     */
    public static Animator fadeInAccelerated(View view, int duration, Interpolator interpolator) {
        view.setVisibility(View.VISIBLE);
        ObjectAnimator alphaAnim = ObjectAnimator.ofFloat(view, "alpha", 0.0f,1.0f);
        alphaAnim.setInterpolator(new AccelerateInterpolator());
        alphaAnim.setDuration(duration);
        alphaAnim.start();
        return alphaAnim;
    }

    /**
     * Visibility is not changed, so after the fade the view still takes up layout space and still
     * receives touches at alpha 0.
     */
    public static Animator fadeOut(View view, int duration) {
        ObjectAnimator alphaAnim = ObjectAnimator.ofFloat(view, "alpha", 1.0f, 0.0f);
        alphaAnim.setInterpolator(new DecelerateInterpolator());
        alphaAnim.setDuration(duration);
        alphaAnim.start();
        return alphaAnim;
    }

    public static void pulseScale(View view,boolean repeatForever){
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(view, "scaleX", 1f, 1.2f);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(view, "scaleY", 1f, 1.2f);
        // A count of 2 plays the grow three times in total, while INFINITE keeps pulsing until the
        // animation is cancelled.
        scaleX.setRepeatCount(repeatForever?ValueAnimator.INFINITE:2);
        scaleY.setRepeatCount(repeatForever?ValueAnimator.INFINITE:2);

        AnimatorSet animatorSet=new AnimatorSet();
        animatorSet.playTogether(scaleX,scaleY);
        // Duration and interpolator set on the AnimatorSet apply to both children, so each cycle
        // lasts 2000 ms.
        animatorSet.setDuration(2000);
        animatorSet.setInterpolator(new ViewAnimationInterpolator());
        animatorSet.start();
    }

    public static Animator pulseImageAlpha(ImageView imageView,long duration,long startDelay,int repeatCount) {


        // One cycle moves imageAlpha from 255 down to 102 and back, dimming the image to 40% and
        // restoring it.
        ObjectAnimator colorAnim = ObjectAnimator.ofInt(imageView, "imageAlpha", 0xff, 0x66, 0xff);

        colorAnim.setDuration(duration);
        colorAnim.setStartDelay(startDelay);
        // repeatCount is treated as the total number of plays, so 3 gives two repeats. A
        // repeatCount of 0 yields -1, which equals ValueAnimator.INFINITE and repeats forever.
        colorAnim.setRepeatCount(repeatCount-1);

        // The animator is returned unstarted, so the caller must call start.
        return colorAnim;
    }

}
