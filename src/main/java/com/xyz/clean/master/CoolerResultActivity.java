/*
 * Shows the result of a cooling action, with a cooldown counted in seconds. loadCoolState picks
 * the temperature drop and the seconds left: a new random drop with 60 s when cooling is allowed,
 * the stored values during a recent cooldown, or zero for both otherwise. bindCoolResult writes
 * the texts and, once the snow scan animation ends, calls animateAndShow, which starts a
 * once-per-second countdown on the handler that rewrites both hints until it reaches zero.
 */
package com.xyz.clean.master;

import android.animation.Animator;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.xyz.clean.master.action.CleanStateHelper;
import com.xyz.clean.master.base.ResultBaseActivity;
import com.xyz.clean.master.helper.AnalyticsUtils;
import com.xyz.clean.master.helper.SystemInfoUtils;
import com.xyz.clean.master.helper.ViewAnimations;
import com.xyz.clean.master.view.AnimEndView;
import com.xyz.clean.master.view.SnowScanView;

import java.util.Random;

public class CoolerResultActivity extends ResultBaseActivity {
    /**
     * Created while the activity is constructed on the main thread, so countdown ticks run on the
     * UI thread.
     */
    private Handler handler = new Handler();
    private float temperatureDrop;
    private SnowScanView snowScanView;
    private View doneView;
    private TextView resultSizeText;
    private View resultContainer2;
    private TextView hintText2;
    private View thirdHintText;
    /**
     * One reused runnable: each run takes one second off, refreshes the hints and reposts itself
     * while time remains.
     */
    private Runnable countdownTask;
    private int remainingSeconds;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cooler_result);
        // loadCoolState sets temperatureDrop and remainingSeconds. It and initViews must both come
        // before bindCoolResult, which reads those fields and views.
        loadCoolState();
        initViews();

        bindCoolResult();

        countdownTask = new Runnable() {
            @Override
            public void run() {
                if (!isFinishing()) {
                    // For example, 3 becomes 2 and another tick is scheduled; 1 becomes 0, the
                    // optimized status is shown and the ticks stop.
                    --remainingSeconds;
                    updateCountdownText();

                    if (remainingSeconds > 0) {
                        scheduleCountdown();
                    }
                }
            }
        };

        snowScanView.startScan();
        loadAds("cooler_oid", "opt_cooler_native_interstitial_oid");
        tryShowAd();

        long count = SystemInfoUtils.getLong(this, 0, "function_use_count_key");
        SystemInfoUtils.saveLong(this, count + 1, "function_use_count_key");

        if ("cool".equals(getIntent().getStringExtra("launched_way"))) {
            AnalyticsUtils.logSelectContent("CATEGORY_NOTIFY" + ":" + "cool", "click", null);
        }
    }

    private void loadCoolState() {
        if (CleanStateHelper.canCool(getApplicationContext())) {
            // The random drop is stored so a visit during the cooldown shows the same value again.
            temperatureDrop = CleanStateHelper.randomFactor(new Random());
            // Sixty seconds is the threshold bindCoolResult uses to tell a fresh cool from a
            // running cooldown.
            remainingSeconds = 60;

            CleanStateHelper.setCooledTemperature(getApplicationContext(), temperatureDrop);
        } else if (CleanStateHelper.isCooledRecently(getApplicationContext())) {
            temperatureDrop = CleanStateHelper.getCooledTemperature(getApplicationContext());
            remainingSeconds = CleanStateHelper.getCooldownRemainingSeconds(getApplicationContext());
        } else {
            temperatureDrop = 0;
            remainingSeconds = 0;
        }
    }

    @Override
    protected void initViews() {
        super.initViews();
        snowScanView = (SnowScanView) findViewById(R.id.snowScanView);
        doneView = findViewById(R.id.doneIV);
        resultContainer2 = findViewById(R.id.result2Container);
        resultSizeText = (TextView) findViewById(R.id.resultSize2TV);
        hintText2 = (TextView) findViewById(R.id.resultHint2TV);
        thirdHintText = findViewById(R.id.resultHint3TV);
    }

    private void bindCoolResult() {
        // The scan animation is enabled only when remainingSeconds is at least 60.
        snowScanView.setScanEnabled(remainingSeconds >= 60);

        if (temperatureDrop > 0) {
            // A stored unit of 0, the default, selects the centigrade strings; any other value
            // converts the drop with celsiusToFahrenheitDifference.
            int unit = SystemInfoUtils.getInt(this, 0, "USER_SELECT_TEMPARETURE_UNIT");
            if (unit == 0) {
                sizeText.setText(getString(R.string.cooled_result_centigrade_dropped, temperatureDrop));
                resultSizeText.setText(getString(R.string.cooled_result_centigrade, temperatureDrop));
            } else {
                sizeText.setText(getString(R.string.cooled_result_fahrenheit_dropped, SystemInfoUtils.celsiusToFahrenheitDifference(temperatureDrop)));
                resultSizeText.setText(getString(R.string.cooled_result_fahrenheit, SystemInfoUtils.celsiusToFahrenheitDifference(temperatureDrop)));
            }
        } else {
            sizeText.setText(R.string.optimized);
            hintText.setText(R.string.optimized_status);
        }

        snowScanView.setOnAnimEndListener(new AnimEndView.OnAnimEndListener() {
            @Override
            public void onAnimEnd() {
                if (!isFinishing()) {
                    animateAndShow();

                    // The cooling time is stored only when remainingSeconds is at least 60, and
                    // only once the animation has ended.
                    if (remainingSeconds >= 60) {
                        PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit()
                                .putLong("latest_cooled", System.currentTimeMillis())
                                .apply();
                    }
                }
            }
        });
    }

    @Override
    protected void animateAndShow() {
        super.animateAndShow();
        // The current value is shown at once, and the first tick follows one second later.
        if (remainingSeconds > 0) {
            updateCountdownText();
            scheduleCountdown();
        }
    }

    @Override
    protected void animateIn(int duration, Animator.AnimatorListener listener) {
        Animator animator = ViewAnimations.zoomIn(doneView, duration);
        if (listener != null) {
            animator.addListener(listener);
        }

        // The countdown container fades in while time remains; otherwise the third hint fades in
        // instead.
        if (remainingSeconds > 0) {
            ViewAnimations.fadeIn(resultContainer2, duration);
        } else {
            ViewAnimations.fadeIn(thirdHintText, duration);
        }
    }

    @Override
    protected void animateOut(int duration, Animator.AnimatorListener listener) {
        // Only the views that are currently visible are faded out; the listener is tied to
        // doneView's animation alone.
        if (resultContainer2.getVisibility() == View.VISIBLE) {
            ViewAnimations.fadeOut(resultContainer2, duration);
        }

        if (thirdHintText.getVisibility() == View.VISIBLE) {
            ViewAnimations.fadeOut(thirdHintText, duration);
        }

        Animator animator = ViewAnimations.fadeOut(doneView, duration);
        if (listener != null) {
            animator.addListener(listener);
        }
    }

    private void scheduleCountdown() {
        handler.postDelayed(countdownTask, 1000);
    }

    private void updateCountdownText() {
        if (remainingSeconds > 0) {
            hintText.setText(getString(R.string.cool_remaining, remainingSeconds));
            hintText2.setText(getString(R.string.cool_remaining, remainingSeconds));
        } else {
            hintText.setText(R.string.optimized_status);
            hintText2.setText(R.string.optimized_status);
        }
    }

    @Override
    public void finish() {
        // Passes 3 and the drop as text to the rating prompt before the base finish.
        SystemInfoUtils.showRatingIfNeeded(this, 3, String.valueOf(temperatureDrop));
        super.finish();
    }

    @Override
    protected void displayAd() {
        // If the done view is not shown yet, the snow scan is cancelled.
        if (doneView.getVisibility() != View.VISIBLE) {
            snowScanView.cancel();
        }
    }

    @Override
    protected void onDestroy() {
        // Drops any pending countdown tick so none runs after the activity is destroyed.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
