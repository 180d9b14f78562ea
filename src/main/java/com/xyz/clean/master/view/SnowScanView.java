/*
 * Runs the cooling animation as a chain of phases, each starting when the previous one reports its
 * end. Without power mode, only the snow phase runs, for the whole duration, and then the listener
 * is told. With power mode, a cpu phase of 4 x 1000 ms runs first, then snow for what is left of
 * the duration, then a 2000 ms thermometer fill, and finally a 500 ms fade-out of the whole view
 * before the listener is told. setScanEnabled and setDuration must be called before startScan.
 * cancel can cut the snow phase short or make the cpu phase end in the fade-out.
 */
package com.xyz.clean.master.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;

import com.xyz.clean.master.R;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Random;

/**
 * 有2种动画 开启power mode 是和 CpuScanView+ThermometerView 结合在一起的动画，关闭的话只有雪花动画
 */
public class SnowScanView extends FrameLayout {
    /**
     * Six small flakes from layout_cooling_anim; smallSnows keeps them in the same order.
     */
    private static final int[] SMALL_SNOW_IDS = new int[]{R.id.smallSnow1, R.id.smallSnow2,
            R.id.smallSnow3, R.id.smallSnow4, R.id.smallSnow5, R.id.smallSnow6};

    private ThermometerView thermometer;//温度计
    private CpuScanView cpuView;//cpu图标
    private View bigSnowView;//大雪花
    private View[] smallSnows;//小雪花

    /**
     * Read in startScan to pick the path, and again when the snow phase ends to choose between the
     * thermometer and the final callback.
     */
    private boolean scanEnabled;//是否启动power mode
    /**
     * Only cancel sets this flag, and it is checked only when the cpu phase ends.
     */
    private boolean cancelled;//是否被cancel
    private AnimEndView.OnAnimEndListener animEndListener;
    /**
     * In power mode, the snow phase gets what is left of this after the 4000 ms cpu phase, or
     * none.
     */
    private long duration = 10 * 1000;//总共扫描的时长
    private Random random;//雪花随机数

    private AnimatorSet scanAnimator;


    public SnowScanView(@NonNull Context context) {
        super(context);
        init(context);
    }

    public SnowScanView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SnowScanView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public SnowScanView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    private void init(Context context) {
        random = new Random();
        View.inflate(context, R.layout.layout_cooling_anim, this);
        cpuView = (CpuScanView) findViewById(R.id.cpuScanView);
        thermometer = (ThermometerView) findViewById(R.id.thermometerView);
        bigSnowView = findViewById(R.id.bigSnowIV);
        // The big flake and each small flake start fully transparent; their animators fade them
        // in.
        bigSnowView.setAlpha(0);
        smallSnows = new View[SMALL_SNOW_IDS.length];
        for (int i = 0; i < SMALL_SNOW_IDS.length; i++) {
            smallSnows[i] = findViewById(SMALL_SNOW_IDS[i]);
            smallSnows[i].setAlpha(0);
        }
    }

    public void setScanEnabled(boolean scanEnabled) {
        this.scanEnabled = scanEnabled;
    }

    public void setDuration(long duration) {
        // Negative values are ignored and the earlier duration stays in place.
        if (duration >= 0) {
            this.duration = duration;
        }
    }

    public void setOnAnimEndListener(AnimEndView.OnAnimEndListener listener) {
        this.animEndListener = listener;
    }

    public void startScan() {
        if (scanEnabled) {
            startCpuScan();
        } else {
            startSnowAnim(duration);
        }
    }

    private void startCpuScan() {
        cpuView.setDuration(1000);
        cpuView.setTimes(4);
        cpuView.setVisibility(VISIBLE);
        cpuView.setOnAnimEndListener(new AnimEndView.OnAnimEndListener() {
            @Override
            public void onAnimEnd() {
                //cpu动画播放完后
                if (cancelled) {
                    // A cancel during the cpu phase skips the snow and thermometer phases and goes
                    // straight to the fade-out.
                    fadeOutAndFinish();
                } else {
                    cpuView.setVisibility(GONE);
                    // The value is kept for the next scan. With the 10000 default, snow runs
                    // 6000 ms; 4000 equals the 1000 ms times 4 given to cpuView.
                    startSnowAnim(Math.max(0, duration - 4000));
                }
            }
        });
        cpuView.startScan();
    }

    /**
     * All seven animators play together in one set. The set ends when its longest child ends,
     * usually the big flake at snowDuration, and the next step is then chosen by scanEnabled.
     */
    private void startSnowAnim(long snowDuration) {
        Collection<Animator> controlledAnimatorList = new ArrayList<>();//需要一起播放的动画
        //雪花动画
        Animator snowAnim = createSnowAnimator(snowDuration);
        controlledAnimatorList.add(snowAnim);
        //小雪花动画
        for (View snow : smallSnows) {
            controlledAnimatorList.add(createFlakeAnimator(snow, snowDuration));
        }
        scanAnimator = new AnimatorSet();
        scanAnimator.playTogether(controlledAnimatorList);
        scanAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (scanEnabled) {
                    startThermometer();
                } else {
                    notifyAnimEnd();
                }
            }
        });
        scanAnimator.start();
    }

    /**
     * 温度计动画
     */
    private void startThermometer() {
        // The fill runs 2000 ms. Its end triggers the fade-out, which is the last step in power
        // mode.
        thermometer.setDuration(2000);
        thermometer.setVisibility(VISIBLE);
        thermometer.setOnAnimEndListener(new AnimEndView.OnAnimEndListener() {
            @Override
            public void onAnimEnd() {
                fadeOutAndFinish();
            }
        });
        thermometer.startAnimation();
    }


    private void fadeOutAndFinish() {
        // Fades this whole container, not a single child, from opaque to transparent over 500 ms.
        // The container is then hidden before the listener is called.
        ObjectAnimator fadeOut = ObjectAnimator.ofFloat(this, "alpha", 1f, 0f);
        fadeOut.setDuration(500);
        fadeOut.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                setVisibility(GONE);
                notifyAnimEnd();
            }
        });
        fadeOut.start();
    }

    private void notifyAnimEnd() {
        if (animEndListener != null) {
            animEndListener.onAnimEnd();
        }
    }

    public void cancel() {
        cancelled = true;
        // end() jumps every snow animator to its final value and fires the set's end listener, so
        // the chain still moves on to the thermometer in power mode or to the callback otherwise.
        if (scanAnimator != null && scanAnimator.isRunning()) {
            scanAnimator.end();
        }
    }


    private Animator createSnowAnimator(long thenDuration) {
        // The big flake scales and fades in over 1000 ms. It turns once every 2000 ms for the
        // whole phase and fades out over the last 500 ms; for 6000 ms, that is 1080 degrees of
        // turning, with the fade-out starting at 5500 ms.
        long FADE_DURATION = 1000;
        ObjectAnimator fadeInAlpha = ObjectAnimator.ofFloat(bigSnowView, "alpha", 0f, 1f);
        ObjectAnimator fadeInScaleX = ObjectAnimator.ofFloat(bigSnowView, "scaleX", 0f, 1f);
        ObjectAnimator fadeInScaleY = ObjectAnimator.ofFloat(bigSnowView, "scaleY", 0f, 1f);
        fadeInAlpha.setDuration(FADE_DURATION);
        fadeInScaleX.setDuration(FADE_DURATION);
        fadeInScaleY.setDuration(FADE_DURATION);

        ObjectAnimator rotateAnimator = ObjectAnimator.ofFloat(bigSnowView, "rotation", 0f, 360f * (thenDuration / 2000f));
        rotateAnimator.setDuration(thenDuration).setInterpolator(new LinearInterpolator());

        ObjectAnimator fadeOutAlpha = ObjectAnimator.ofFloat(bigSnowView, "alpha", 1f, 0f);
        fadeOutAlpha.setDuration(FADE_DURATION / 2).setStartDelay(thenDuration - FADE_DURATION / 2);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(fadeInAlpha, fadeInScaleX, fadeInScaleY, rotateAnimator, fadeOutAlpha);
        return animatorSet;
    }


    private Animator createFlakeAnimator(final View view, long thenDuration) {
        // Each flake falls 500 to 799 px, starts after 300 to 599 ms and takes 1500 to 1999 ms per
        // fall.
        int distance = 500 + random.nextInt(300);
        int startDelay = 300 + random.nextInt(300);
        long duration = 1500 + random.nextInt(500);
        // Repeats that fit after the delay. For 10000 total, a 400 delay and a 1600 cycle: 9600 /
        // 1600 - 1 = 5 repeats, which is 6 falls. At least one fall, as -1 would repeat forever.
        int repeatCount = (int) Math.max(0, (thenDuration - startDelay) / duration - 1);
        ObjectAnimator transYAnimator = ObjectAnimator.ofFloat(view, "translationY", 0f, distance);
        // Alpha goes 0 to 1 and back to 0, so every fall fades in and then out.
        ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(view, "alpha", 0f, 1f, 0f);
        ObjectAnimator rotateAnimator = ObjectAnimator.ofFloat(view, "rotation", 0f, 360f);
        transYAnimator.setRepeatCount(repeatCount);
        alphaAnimator.setRepeatCount(repeatCount);
        rotateAnimator.setRepeatCount(repeatCount);

        AnimatorSet animatorSet = new AnimatorSet();
        // The duration set on the AnimatorSet applies to all three children, so their repeats stay
        // in step with one another.
        animatorSet.setDuration(duration).setInterpolator(new LinearInterpolator());
        animatorSet.playTogether(transYAnimator, alphaAnimator, rotateAnimator);
        animatorSet.setStartDelay(startDelay);

        transYAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationRepeat(Animator animation) {
                // Only the translation animator gets this listener. Each new fall shifts the flake
                // sideways by -150 to 149 px, so it comes down in a different column.
                view.setTranslationX(random.nextInt(300) - 150);
            }
        });
        return animatorSet;
    }
}
