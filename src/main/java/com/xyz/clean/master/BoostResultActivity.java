/*
 * Shows the outcome of a memory boost. The freed byte count comes from the launching intent's
 * "result" extra, or from CleanStateHelper when the intent gives none and a boost is allowed, and
 * its sign picks one of two screens in initViews. The first time the window gains focus, a
 * positive count loads app icons on a worker thread and plays the clean animation with them;
 * otherwise a radar spin plays. Either animation ends in finishBoosting, which zooms the active
 * view out, stores the boost time and hands over to the base class's animateAndShow, which uses
 * animateIn and animateOut on doneContainer.
 */
package com.xyz.clean.master;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.xyz.clean.master.action.CleanStateHelper;
import com.xyz.clean.master.base.ResultBaseActivity;
import com.xyz.clean.master.helper.AnalyticsUtils;
import com.xyz.clean.master.helper.ScreenHelper;
import com.xyz.clean.master.helper.SystemInfoUtils;
import com.xyz.clean.master.helper.ViewAnimations;
import com.xyz.clean.master.model.SizeFormatter;
import com.xyz.clean.master.view.CleanAnimView;
import com.xyz.clean.master.view.RadarView;

import java.util.List;

public class BoostResultActivity extends ResultBaseActivity {
    /**
     * Volatile because loadPackagesAsync writes it on a worker thread and the runnable posted to
     * the main looper reads it.
     */
    private volatile List<Drawable> packageIcons;
    /**
     * Guards onWindowFocusChanged so the animation and tryShowAd run only on the first focus gain,
     * not again when focus comes back later.
     */
    private boolean animationStarted;
    /**
     * Freed memory in bytes; zero or below selects the "already optimized" radar path in
     * initViews, onWindowFocusChanged and fadeOutCurrentView alike.
     */
    private int clearedBytes;
    private CleanAnimView cleanAnimView;
    private View optimizedContainer;
    private RadarView radarView;
    private View doneContainer;
    /**
     * Created only on the radar path and null on the clean path, hence the null checks in
     * displayAd and onDestroy.
     */
    private ValueAnimator spinAnimator;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_boost_result);

        clearedBytes = getIntent().getIntExtra("result", 0);
        // The fallback applies only when the intent gave zero or less and canBoost allows a boost;
        // otherwise the value stays at zero or below and the radar path is used.
        if (clearedBytes <= 0 && CleanStateHelper.canBoost(getApplicationContext())) {
            clearedBytes = CleanStateHelper.getBoostSize(getApplicationContext());
        }

        // Must come after clearedBytes is settled, because initViews picks the visible views and
        // texts from it.
        initViews();

        loadAds("booster_oid", "opt_boost_native_interstitial_oid");

        // Bumps a persistent usage counter with a read followed by a separate write.
        long count = SystemInfoUtils.getLong(this, 0, "function_use_count_key");
        SystemInfoUtils.saveLong(this, count + 1, "function_use_count_key");

        if ("boost".equals(getIntent().getStringExtra("launched_way"))) {
            AnalyticsUtils.logSelectContent("CATEGORY_NOTIFY" + ":" + "boost", "click", null);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Starting here rather than in onCreate waits until the window is actually shown; the flag
        // keeps repeated focus gains from restarting the animation.
        if (hasFocus && !animationStarted) {
            animationStarted = true;

            if (clearedBytes > 0) {
                loadPackagesAsync();
            } else {
                startRadarAnimation();
            }

            tryShowAd();
        }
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
            cleanAnimView.release();
        }
        // Without its listener, so the cancel does not go on to finishBoosting.
        if (spinAnimator != null) {
            spinAnimator.removeAllListeners();
            spinAnimator.cancel();
        }
    }

    /**
     * The icon lookup runs off the main thread; startCleanAnim is then called from the worker
     * thread and moves the view work back to the main looper itself.
     */
    private void loadPackagesAsync() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                packageIcons = SystemInfoUtils.getAppIcons(getApplicationContext(), 15);
                startCleanAnim();
            }
        }).start();
    }

    private void startCleanAnim() {
        // A zero-delay post to the main looper, because the CleanAnimView calls below must run on
        // the UI thread while this method is entered from the worker thread.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                // The activity may have been closed while the icons were loading, so nothing is
                // animated then.
                if (isFinishing()) {
                    return;
                }

                // The rotation radius is half the screen width, e.g. 540 px on a 1080 px wide
                // screen.
                cleanAnimView.setRotateRadius(ScreenHelper.getScreenWidth(getApplicationContext()) / 2);
                cleanAnimView.setScreenSize(ScreenHelper.getScreenWidth(getApplicationContext()), ScreenHelper.getScreenHeight(getApplicationContext()));
                cleanAnimView.setPackages(packageIcons);
                cleanAnimView.setClearNum(clearedBytes);
                cleanAnimView.start();
                cleanAnimView.startRotation();
                // Ending the clean animation leads to the same finishBoosting step as the radar
                // path.
                cleanAnimView.setAnimatorEndListener(new CleanAnimView.AnimatorEndListener() {
                    @Override
                    public void onEnd() {
                        finishBoosting();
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
        View optimizedHintTV = findViewById(R.id.optimizedHintTV);
        doneContainer = findViewById(R.id.doneContainer);
        TextView cleaningTV = (TextView) findViewById(R.id.cleaningTV);
        TextView hintTV = (TextView) findViewById(R.id.hintTV);

        // Freed path: the formatted size goes into both sizeText and cleaningTV and the clean
        // animation is shown. Otherwise the optimized texts are set and the radar and optimized
        // views are shown instead.
        if (clearedBytes > 0) {
            sizeText.setText(SizeFormatter.formatSize(clearedBytes));
            hintText.setText(R.string.memory_released);
            hintTV.setVisibility(View.VISIBLE);
            cleaningTV.setText(SizeFormatter.formatSize(clearedBytes));

            cleanAnimView.setVisibility(View.VISIBLE);
            optimizedContainer.setVisibility(View.GONE);
            radarView.setVisibility(View.GONE);
            optimizedHintTV.setVisibility(View.GONE);
        } else {
            sizeText.setText(R.string.optimized);
            hintText.setText(R.string.optimized_status);
            cleaningTV.setText(R.string.optimized);
            hintTV.setVisibility(View.GONE);

            cleanAnimView.setVisibility(View.GONE);
            optimizedContainer.setVisibility(View.VISIBLE);
            radarView.setVisibility(View.VISIBLE);
            optimizedHintTV.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void displayAd() {
        // Setting the repeat count to 0 lets the current radar cycle finish normally, so
        // onAnimationEnd still leads to finishBoosting. The clean animation is cancelled outright
        // instead.
        if (spinAnimator != null && spinAnimator.isRunning()) {
            spinAnimator.setRepeatCount(0);
        } else if (cleanAnimView != null && cleanAnimView.isAnimating()) {
            cleanAnimView.cancelAnimation();
        }
    }

    private void startRadarAnimation() {
        // Only the animated fraction is read in the update listener, so the end value does not
        // affect the radar progress.
        spinAnimator = ValueAnimator.ofFloat(0, 5760f);
        // Three repeats give four 2500 ms cycles, 10 s in all, unless displayAd drops the repeat
        // count to 0.
        spinAnimator.setRepeatCount(3);
        spinAnimator.setDuration(2500);
        spinAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float ratio = animation.getAnimatedFraction();
                // The fraction restarts at 0 each cycle and maps to 0..101, e.g. 0.5 gives 50;
                // only a fraction of exactly 1.0 reaches 101.
                radarView.setProgress((int) (ratio * 101));
            }
        });
        spinAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                finishBoosting();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        spinAnimator.start();
    }

    private void finishBoosting() {
        // If the activity is already finishing, the view swap and the timestamp are both skipped.
        if (!isFinishing()) {
            fadeOutCurrentView();

            // Stores the boost time in milliseconds under "latest_boosted"; apply writes it
            // asynchronously.
            PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit()
                    .putLong("latest_boosted", System.currentTimeMillis())
                    .apply();
        }
    }

    private void fadeOutCurrentView() {
        // Uses the same clearedBytes test as initViews, so the view zoomed out is whichever one is
        // currently visible.
        final View target = clearedBytes > 0 ? cleanAnimView : optimizedContainer;

        // After the 500 ms zoom-out the view is hidden and the base class's animateAndShow brings
        // in the done state, unless the activity is finishing by then.
        ViewAnimations.zoomOut(target, 500).addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (!isFinishing()) {
                    target.setVisibility(View.GONE);
                    animateAndShow();
                }
            }
        });
    }

    @Override
    public void finish() {
        // Runs on every finish path, passing 1 and the formatted size to the rating prompt before
        // the base finish.
        SystemInfoUtils.showRatingIfNeeded(this, 1, SizeFormatter.formatSize(clearedBytes));
        super.finish();
    }

    @Override
    protected void animateIn(int duration, Animator.AnimatorListener listener) {
        Animator animator = ViewAnimations.zoomIn(doneContainer, duration);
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
}
