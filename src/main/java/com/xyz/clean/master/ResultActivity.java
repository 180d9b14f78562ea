/*
 * Shows the outcome of a clean, using the freed byte count from the "result" extra. initViews
 * picks one of two paths. A positive count loads app icons on a worker thread and then runs
 * CleanAnimView on the main thread. Zero or less runs a radar progress animator instead. Both
 * paths end in onCleanFinished, which slides the active container out, stores the clean time and
 * hands over to the inherited animateAndShow through the animateIn and animateOut overrides.
 * displayAd shortens whichever animation is running, and finish records rating and timing data on
 * every exit.
 */
package com.xyz.clean.master;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.xyz.clean.master.action.CleanStateHelper;
import com.xyz.clean.master.base.ResultBaseActivity;
import com.xyz.clean.master.helper.ScreenHelper;
import com.xyz.clean.master.helper.SystemInfoUtils;
import com.xyz.clean.master.helper.ViewAnimations;
import com.xyz.clean.master.model.SizeFormatter;
import com.xyz.clean.master.view.CleanAnimView;
import com.xyz.clean.master.view.RadarView;

import java.util.List;

public class ResultActivity extends ResultBaseActivity {

    /**
     * Freed bytes from the intent. Any value above 0 selects the animation path, and
     * hideResultView and finish read it again.
     */
    private long clearedBytes;
    private CleanAnimView cleanAnimView;
    private View optimizedContainer;
    private RadarView radarView;
    private TextView hintText3;
    private View optimizedHintView;
    private View doneContainer;
    private TextView cleaningText;
    /**
     * Volatile because the worker thread in loadPackagesAsync writes it and the main-thread
     * runnable in startCleanAnim reads it.
     */
    private volatile List<Drawable> packages;
    /**
     * Only created on the zero-bytes path, so it stays null when bytes were cleared, and displayAd
     * checks for that.
     */
    private ValueAnimator rotateAnimator;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_result);

        Intent i = getIntent();
        // A missing extra gives 0 and leads to the "optimized" path.
        clearedBytes = i.getLongExtra("result", 0L);

        // Must run after clearedBytes is set, because initViews branches on it.
        initViews();

        loadAds("cleaner_oid", "opt_cleaner_native_interstitial_oid");

        findViewById(R.id.closeIV).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        tryShowAd();
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (cleanAnimView != null) {
            cleanAnimView.resume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        if (cleanAnimView != null) {
            cleanAnimView.pause();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (cleanAnimView != null) {
            // Runs after super.onDestroy and frees whatever the view holds. pause and resume above
            // mirror the activity lifecycle.
            cleanAnimView.release();
        }
    }

    private void loadPackagesAsync() {
        // A plain thread keeps icon loading off the UI thread. When it is done, the same thread
        // calls startCleanAnim to hand off.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Asks for 15 icons, and the list is later passed to the animation view.
                packages = SystemInfoUtils.getAppIcons(getApplicationContext(), 15);
                startCleanAnim();
            }
        }).start();
    }

    private void startCleanAnim() {
        // A zero-delay post moves the view setup from the worker thread onto the main thread. The
        // isFinishing check skips it if the user left while the icons were loading.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isFinishing()) return;
                
                // Setup CleanAnimView
                cleanAnimView.setRotateRadius(ScreenHelper.getScreenWidth(getApplicationContext()) / 2);
                cleanAnimView.setScreenSize(ScreenHelper.getScreenWidth(getApplicationContext()), ScreenHelper.getScreenHeight(getApplicationContext()));
                cleanAnimView.setPackages(packages);
                cleanAnimView.setClearNum(clearedBytes);
                cleanAnimView.start();
                cleanAnimView.startRotation();
                // The end listener is the only link from this path to onCleanFinished.
                cleanAnimView.setAnimatorEndListener(new CleanAnimView.AnimatorEndListener() {
                    @Override
                    public void onEnd() {
                        onCleanFinished();
                    }
                });
            }
        }, 0);
    }

    @Override
    protected void initViews() {
        super.initViews();

        cleanAnimView = (CleanAnimView) findViewById(R.id.cleanAnimView);
        optimizedContainer = findViewById(R.id.optimizedContainer);
        radarView = (RadarView) findViewById(R.id.radarView);
        optimizedHintView = findViewById(R.id.optimizedHintTV);
        doneContainer = findViewById(R.id.doneContainer);
        cleaningText = (TextView) findViewById(R.id.cleaningTV);
        hintText3 = (TextView) findViewById(R.id.hintTV);

        // The two branches set opposite visibility on the same views, so only one container is
        // ever shown.
        if (clearedBytes > 0L) {
            sizeText.setText(SizeFormatter.formatSize(clearedBytes));
            hintText.setText(R.string.space_released);
            hintText3.setVisibility(View.VISIBLE);
            cleaningText.setText(SizeFormatter.formatSize(clearedBytes));
            cleanAnimView.setVisibility(View.VISIBLE);
            optimizedContainer.setVisibility(View.GONE);
            radarView.setVisibility(View.GONE);
            optimizedHintView.setVisibility(View.GONE);
            loadPackagesAsync();
        } else {
            sizeText.setText(R.string.optimized);
            hintText.setText(R.string.optimized_status);
            cleaningText.setText(R.string.optimized);
            hintText3.setVisibility(View.GONE);
            cleanAnimView.setVisibility(View.GONE);
            optimizedContainer.setVisibility(View.VISIBLE);
            radarView.setVisibility(View.VISIBLE);
            optimizedHintView.setVisibility(View.VISIBLE);
            startRotateAnimation();
        }
    }

    @Override
    protected void displayAd() {
        // Setting the repeat count to 0 lets the current 2500 ms cycle finish, so onAnimationEnd
        // and onCleanFinished come sooner. Otherwise a running clean animation is cancelled.
        if (rotateAnimator != null && rotateAnimator.isRunning()) {
            rotateAnimator.setRepeatCount(0);
        } else if (cleanAnimView != null && cleanAnimView.isAnimating()) {
            cleanAnimView.cancelAnimation();
        }
    }

    private void startRotateAnimation() {
        // Only the fraction is read in the update listener, so the 0 to 5760 value range has no
        // effect. A repeat count of 3 gives 4 runs, 4 × 2500 ms = 10 s in total.
        rotateAnimator = ValueAnimator.ofFloat(0, 5760);
        rotateAnimator.setRepeatCount(3);
        rotateAnimator.setDuration(2500);
        rotateAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float progress = animation.getAnimatedFraction();
                // The fraction restarts from 0 on each repeat. For example, 0.5 gives 50.5, which
                // the int cast truncates to 50.
                int curProgress = (int) (101 * progress);
                radarView.setProgress(curProgress);
            }
        });
        rotateAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {}

            @Override
            public void onAnimationEnd(Animator animation) {
                // Fires once, after the last repeat.
                onCleanFinished();
            }

            @Override
            public void onAnimationCancel(Animator animation) {}

            @Override
            public void onAnimationRepeat(Animator animation) {}
        });
        rotateAnimator.start();
    }

    private void onCleanFinished() {
        // Animation callbacks can arrive after the user closed the screen, so this guard stops the
        // UI work and the timestamp write.
        if (isFinishing()) return;
        hideResultView();
        // Wall-clock milliseconds, stored in the default shared preferences under
        // "latest_cleaned".
        PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit()
                .putLong("latest_cleaned", System.currentTimeMillis()).apply();
    }

    private void hideResultView() {
        // Uses the same clearedBytes > 0 test as initViews, so it picks the container that is
        // actually visible.
        final View container = clearedBytes > 0 ? cleanAnimView : optimizedContainer;
        YoYo.with(Techniques.SlideOutUp)
            .duration(650)
            .withListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {}

                @Override
                public void onAnimationEnd(Animator animator) {
                    // Hides the slid-out container and starts the done view only if the activity
                    // is still open.
                    if (!isFinishing()) {
                        container.setVisibility(View.GONE);
                        animateAndShow();
                    }
                }

                @Override
                public void onAnimationCancel(Animator animator) {}

                @Override
                public void onAnimationRepeat(Animator animator) {}
            })
            .playOn(container);
    }

    @Override
    protected void animateIn(int duration, Animator.AnimatorListener listener) {
        Animator animator = ViewAnimations.zoomIn(doneContainer, duration);
        // The listener is optional. When it is null, the animator runs without any callbacks.
        if (listener != null) {
            animator.addListener(listener);
        }
    }

    @Override
    protected void animateOut(int duration, Animator.AnimatorListener listener) {
        Animator animator = ViewAnimations.fadeOut(doneContainer, duration);
        if (listener != null) {
            animator.addListener(listener);
        }
    }

    @Override
    public void finish() {
        // Runs on every exit, including the close button. It passes type 2 and the formatted size
        // to the rating check, and records monotonic time since boot with CleanStateHelper before
        // the real finish.
        SystemInfoUtils.showRatingIfNeeded(this, 2, SizeFormatter.formatSize(clearedBytes));
        CleanStateHelper.setLastTime(SystemClock.elapsedRealtime());
        super.finish();
    }
}
