/*
 * Shows a rotating sweeper while a native interstitial ad is requested, and closes the screen on
 * whichever comes first: the ad loading, an ad error, or a 10-second timeout. A loaded ad is
 * handed to AdShower for display just before the activity finishes. The handler is on the main
 * looper, so the timeout runs on the UI thread, and onDestroy clears it.
 */
package com.xyz.clean.master;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.zendanex.space.ad.AdAnimationParam;
import com.zendanex.space.ad.AdShower;
import com.zendanex.space.ad.callback.AdCallbacks;
import com.xyz.clean.master.action.AdManager;
import com.xyz.clean.master.base.BaseActivity;

public class BatteryOptimizeActivity extends BaseActivity {
    private final Handler handler = new Handler(Looper.getMainLooper());

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.battery_optimize_activity);
        loadAd();
        showSweeperAnimation();
    }

    private void loadAd() {
        // The timeout is posted before the ad request; onDestroy removes it if it has not fired.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                BatteryOptimizeActivity.this.finish();
            }
        }, 1000 * 10);
        // Only load and error end the screen; the open, close, impression and click callbacks do
        // nothing here.
        AdManager.getInstance().loadAdWithListener(this, "opt_battery_native_interstital_oid", new AdCallbacks.AdListener() {
            @Override
            public void onAdLoaded(String adType, int source, Object adInfo) {
                // The ad is shown with a 1200 ms animation, then the activity finishes right away
                // without waiting for the ad to close.
                AdShower.showAd("opt_battery_native_interstital_oid", adInfo, new AdAnimationParam.AdAnimationParamBuilder(3).setDuration(1200).build());
                BatteryOptimizeActivity.this.finish();
            }

            @Override
            public void onAdOpened(String adType, int source, Object adInfo) {

            }

            @Override
            public void onAdClosed(String adType, int source, Object adInfo) {

            }

            @Override
            public void onAdImpression(String adType, int source) {

            }

            @Override
            public void onAdClick(String adType, int source) {

            }

            @Override
            public void onError(String adType, int source, String errorCode) {
                BatteryOptimizeActivity.this.finish();
            }
        });
    }

    private void showSweeperAnimation() {
        ImageView iv = (ImageView) findViewById(R.id.battery_optimize_bg);
        Animation rotateAnimation = AnimationUtils.loadAnimation(this, R.anim.rotate_sweeper);
        // The animation is both attached to the view and started, so the sweeper turns as soon as
        // the layout appears.
        iv.setAnimation(rotateAnimation);
        iv.startAnimation(rotateAnimation);
    }

    @Override
    protected void onDestroy() {
        // Passing null removes every pending callback and message on this handler, including the
        // 10-second finish timeout.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
