/*
 * Launch screen that decides how the app starts. On every launch it creates a home-screen shortcut
 * once, guarded by the "app_shortcut" flag, and requests two ads. Until the start button has been
 * pressed, it shows a start page with privacy and terms links. After that, it loads an
 * interstitial and moves to MainActivity when the ad loads, fails or 10 s pass, whichever comes
 * first. navigatedToMain makes the first of these triggers win, and onDestroy removes the pending
 * timer by its token.
 */
package com.xyz.clean.master;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.zendanex.base.utils.ThreadUtils;
import com.xyz.clean.master.action.AdManager;
import com.xyz.clean.master.base.BaseActivity;
import com.xyz.clean.master.helper.PreferenceUtils;
import com.xyz.clean.master.helper.SystemInfoUtils;

/**
 * 冷启动页：处理首次启动的开始页展示、创建桌面快捷方式及广告加载。
 * 若用户已点击开始按钮，则加载插屏广告并进入主界面；
 * 否则展示开始页，等待用户点击。
 */
public class SplashActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Set by goToMain and read by the timeout runnable and the ad callbacks, so the later triggers
     * do nothing.
     */
    private volatile boolean navigatedToMain;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        navigatedToMain = false;

        // The flag is set after the shortcut is created, so only the first launch creates it.
        if (!PreferenceUtils.getBoolean(getApplicationContext(), "app_shortcut")) {
            SystemInfoUtils.createShortcut(getApplicationContext());
            PreferenceUtils.putBoolean(getApplicationContext(), "app_shortcut", true);
        }
        // A missing key reads as false, so a fresh install shows the start page.
        boolean startClicked = SystemInfoUtils.getBoolean(SplashActivity.this, false, "splash_start_clicked");
        if (!startClicked) {
            // 首次启动，显示开始页
            showStartPage();
        } else {
            // 已经启动过，直接加载并进入主页
            loadInterstitialAd();
        }
        // Preload ads
        preloadAds();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void loadInterstitialAd() {
        // Fallback after 10 s in case the ad neither loads nor fails. The timer is posted with this
        // activity as its token, so onDestroy removes it.
        ThreadUtils.getMainHandler().postAtTime(new Runnable() {
            @Override
            public void run() {
                // Unlike the ad callbacks below, this checks only the flag before navigating.
                if (!navigatedToMain) {
                    goToMain();
                }
            }
        }, this, SystemClock.uptimeMillis() + 10 * 1000);
        // The timer is posted before the load starts, so it still fires if the load never calls
        // back.
        AdManager.getInstance().loadAdWithListener(this, "native_interstitial_booster_oid", new com.zendanex.space.ad.core.AdManager.AdListener() {
            @Override
            public void onAdLoaded(String oid, int position, Object adObject) {
                if (!navigatedToMain && !isFinishing()) {
                    goToMain();
                }
            }
            @Override
            public void onAdOpened(String oid, int position, Object adObject) {}
            @Override
            public void onAdClosed(String oid, int position, Object adObject) {}
            @Override
            public void onAdImpression(String oid, int position) {}
            @Override
            public void onAdClick(String oid, int position) {}

            @Override
            public void onError(String oid, int position, String error) {
                if (!navigatedToMain && !isFinishing()) {
                    goToMain();
                }
            }
        });
    }

    private void showStartPage() {
        // The layout is inflated only on the start-page path.
        setContentView(R.layout.splash_activity);

        View startBtn = findViewById(R.id.splash_start);
        TextView privacyText = (TextView) findViewById(R.id.splash_privacy);
        TextView tosText = (TextView) findViewById(R.id.splash_term_service);

        // setFlags replaces the paint's flags with exactly underline and anti-aliasing.
        privacyText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        tosText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);

        startBtn.setOnClickListener(this);
        privacyText.setOnClickListener(this);
        tosText.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.splash_start:
                onStartClicked();
                break;
            case R.id.splash_privacy:
                WebViewActivity.start(this, getString(R.string.splash_privacy_policy), getString(R.string.terms_privacy));
                break;
            case R.id.splash_term_service:
                WebViewActivity.start(this, getString(R.string.splash_term_service), getString(R.string.terms_service));
                break;
        }
    }

    private void onStartClicked() {
        // Navigates and finishes first, then stores the flag, so the next launch takes the ad
        // path.
        goToMain();
        SystemInfoUtils.saveBoolean(getApplicationContext(), true, "splash_start_clicked");
    }

    private void goToMain() {
        navigatedToMain = true;
        Intent intent = new Intent(this, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onDestroy() {
        // Removes everything posted with this activity as the token, which is the 10 s timer, so
        // it cannot call goToMain after destroy.
        ThreadUtils.getMainHandler().removeCallbacksAndMessages(this);
        super.onDestroy();
    }

    private void preloadAds() {
        // Requests are made with a null listener, so their results are not used here.
        AdManager.getInstance().requestAd("anti_virus_oid", null);
        AdManager.getInstance().requestAd("antivirus_interstitial_oid", null);
    }
}
