/*
 * Drives the home screen. onCreate inflates the layout, fetches remote config, wires clicks,
 * starts the observe services and handles ads. onResume recolors the screen and sets the shield
 * status text from the ThreatRegistry count and the last scan time. For users who started a scan
 * in an earlier launch, gaining focus with no threats and no scan started posts autoScanTask after
 * 500 ms; onPause, a manual scan and a shown interstitial remove it. Otherwise, when canScanVirus
 * is false, a deep-scan guide slides in and wobbles, pausing and resuming with the activity.
 */
package com.xyz.clean.master;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.airbnb.lottie.LottieAnimationView;
import com.zendanex.insurance.module.BaseAdLoader;
import com.zendanex.space.ad.AdAnimationParam;
import com.zendanex.space.ad.AdShower;
import com.zendanex.wifi.security.WifiSecurityManager;
import com.xyz.clean.master.action.AdManager;
import com.xyz.clean.master.action.CleanStateHelper;
import com.xyz.clean.master.action.ThreatRegistry;
import com.xyz.clean.master.base.BaseActivity;
import com.xyz.clean.master.config.remote.RemoteConfigFetcher;
import com.xyz.clean.master.config.remote.RemoteConfigValues;
import com.xyz.clean.master.helper.AnalyticsUtils;
import com.xyz.clean.master.helper.MarketUtils;
import com.xyz.clean.master.helper.StatusBarUtils;
import com.xyz.clean.master.helper.SystemInfoUtils;
import com.xyz.clean.master.service.MobileInfoObserveService;
import com.xyz.clean.master.service.ObserveServiceLauncher;
import com.xyz.clean.view.shield.ShieldView;

import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.Random;

public class MainActivity extends BaseActivity implements View.OnClickListener {
    private DrawerLayout drawerLayout;
    private View navHeader;
    private ImageView navHeaderImage;
    private ShieldView shieldView;
    private TextView scanText;
    private TextView quickScanButton;
    private View mainContainer;
    private View junkContainer;
    private View boostContainer;
    private View coolerContainer;
    private LottieAnimationView adGiftView;
    private View deepScanGuideContainer;
    private View deepScanGuideImage;


    /**
     * Time of the last junk clean from the default preferences, refreshed on each onResume and
     * compared against in openJunkCleaner.
     */
    private long latestCleanTime;
    /**
     * Read only once, in onCreate. A scan click that saves the flag therefore enables auto-scan
     * only the next time the activity is created.
     */
    private boolean quickScanned;
    /**
     * Set by either way of starting a scan and never cleared in this class, so each activity
     * instance starts at most one auto-scan and none after a manual scan.
     */
    private boolean scanStarted;
    /**
     * Created once by startGuideAnimation; a non-null value means the guide has already been built
     * and started.
     */
    private AnimatorSet guideAnimator;
    /**
     * Re-checks scanStarted and isFinishing when it runs, because either may have changed during
     * the 500 ms delay.
     */
    private Runnable autoScanTask = new Runnable() {
        @Override
        public void run() {
            if (!scanStarted && !isFinishing()) {
                scanStarted = true;
                startAntiVirusScan(false);
            }
        }
    };
    /**
     * Bound to the main looper, so autoScanTask runs on the UI thread and the same handler can
     * remove it later.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        SystemInfoUtils.setImmersiveMode(this);
        setContentView(R.layout.activity_main);

        RemoteConfigFetcher.fetchRemoteConfig(this);

        initViews();

        bindClickListeners();

        startBackgroundServices();

        // A launch that carries a non-empty NOTIFICATION_NAME extra is counted as a notification
        // click.
        String name = getIntent().getStringExtra("NOTIFICATION_NAME");
        if (!TextUtils.isEmpty(name)) {
            AnalyticsUtils.logSelectContent("CATEGORY_CLICK", "NOTIFICATION_MAIN_CLICK", null);
        }


        // The interstitial is shown right away if AdManager already holds one, while the quit ad
        // is only loaded here and shown later on back.
        loadOtherAppOpenedAd();
        showInterstitialAd();
        loadQuitAd();

        quickScanned = SystemInfoUtils.getBoolean(getApplicationContext(), false, "user_quick_scanned");
    }

    private void initViews() {
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        navHeader = findViewById(R.id.navHeaderContainer);
        navHeaderImage = (ImageView) findViewById(R.id.navHeaderIV);
        shieldView = (ShieldView) findViewById(R.id.shieldView);
        scanText = (TextView) findViewById(R.id.scanTV);
        quickScanButton = (TextView) findViewById(R.id.quickScanBtn);
        mainContainer = findViewById(R.id.mainContainer);
        boostContainer = findViewById(R.id.boostContainer);
        junkContainer = findViewById(R.id.junkContainer);
        coolerContainer = findViewById(R.id.coolerContainer);
        deepScanGuideContainer = findViewById(R.id.deepScanGuideContainer);
        deepScanGuideImage = findViewById(R.id.deepScanGuideIV);
        adGiftView = (LottieAnimationView) findViewById(R.id.ad_gift);
        shieldView.startAnimation();
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawerLayout, toolbar, R.string.app_name, R.string.app_name);
        drawerLayout.addDrawerListener(toggle);
        toggle.syncState();
        findViewById(R.id.updateContainer).setOnClickListener(this);
        findViewById(R.id.rateContainer).setOnClickListener(this);
        findViewById(R.id.feedbackContainer).setOnClickListener(this);
        findViewById(R.id.policyContainer).setOnClickListener(this);

        adGiftView.setOnClickListener(this);
    }

    @Override
    protected boolean shouldShowBackButton() {
        return false;
    }

    private void startBackgroundServices() {
        // Sets the flag on the application singleton before the observe service starts.
        KoalaApplication.getInstance().appReady = true;
        startService(new Intent(this, MobileInfoObserveService.class));
        ObserveServiceLauncher.scheduleObserve(this);
    }

    private void startGuideAnimation(long startDelay) {
        if (guideAnimator == null) {
            deepScanGuideContainer.setVisibility(View.VISIBLE);
            View tv = findViewById(R.id.deepScanGuideTV);

            // Both widths are read once, when the animation is first built, and are not updated on
            // later size changes.
            int containerWidth = deepScanGuideContainer.getWidth();
            int tvWidth = tv.getWidth();

            // Starts fully off to the right so that, during the start delay, the view already sits
            // at the first keyframe.
            deepScanGuideContainer.setTranslationX(containerWidth);
            // The keyframes slide in, then pull back by the text width and return twice. For
            // example, a 300 px container with 120 px text moves 300, 0, 120, 0, 120, 0 over 3500
            // ms.
            ObjectAnimator transX = ObjectAnimator.ofFloat(deepScanGuideContainer, View.TRANSLATION_X,
                    containerWidth, 0, tvWidth, 0, tvWidth, 0);
            transX.setInterpolator(new DecelerateInterpolator(0.75f));
            transX.setDuration(3500);

            // After the slide, the image swings with shrinking amplitude, 30, 18 then 9 degrees
            // each way, once every 1500 ms with no end.
            ObjectAnimator rotate = ObjectAnimator.ofFloat(deepScanGuideImage, "rotation", 0, 30, -30, 18, -18, 9, -9, 0);
            rotate.setDuration(1500);
            rotate.setRepeatCount(ValueAnimator.INFINITE);

            guideAnimator = new AnimatorSet();
            // playSequentially starts the endless rotation only after the slide finishes, and the
            // start delay applies once, before the slide.
            guideAnimator.playSequentially(transX, rotate);
            guideAnimator.setStartDelay(startDelay);

            guideAnimator.start();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        latestCleanTime = sharedPreferences.getLong("latest_cleaned", 0L);

        // Stale threats are dropped first, so the count that follows drives both the theme and the
        // status text.
        ThreatRegistry.getInstance().removeStaleThreats();
        int threatSize = ThreatRegistry.getInstance().getThreatCount();
        // The safe colors need both zero threats and canScanVirus returning false; either
        // condition alone brings up the warning theme.
        if (threatSize <= 0
                && !CleanStateHelper.canScanVirus(getApplicationContext())) {
            applySafeTheme();
        } else {
            applyWarningTheme();
        }

        // The guide is paused and resumed only above KitKat; on older levels it keeps animating
        // while the activity is paused.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
            if (guideAnimator != null && guideAnimator.isPaused()) {
                guideAnimator.resume();
            }
        }

        String statusStr;
        if (threatSize > 0) {
            statusStr = getString(R.string.threats_found, threatSize);
        } else {
            long latest = SystemInfoUtils.getLong(getApplicationContext(), 0L,
                    "latest_antiviurs_scanned");
            if (latest == 0) {
                statusStr = getString(R.string.latest_scan_never);
            } else {
                // Both times are formatted as local calendar dates, so any scan earlier on the
                // same date reads as today, however many hours ago it was.
                long today = System.currentTimeMillis();
                final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
                String todayDate = dateFormat.format(today);
                String latestDate = dateFormat.format(latest);

                if (todayDate.equals(latestDate)) {
                    statusStr = getString(R.string.latest_scan_today);
                } else {
                    // Counts whole days by integer division: 30 hours gives 108000000 / 86400000 =
                    // 1, and 71 hours gives 2.
                    int days = (int) ((today - latest) / 24 / 3600 / 1000);
                    // Reached when the calendar dates differ but less than 24 hours have passed,
                    // or when the stored time is later than now. This branch shows latestDate.
                    if (days <= 0) {
                        statusStr = getString(R.string.latest_scan_day, latestDate);
                    } else {
                        statusStr = getString(R.string.latest_scan_days_ago, String.valueOf(days));
                    }
                }
            }

        }
        shieldView.setStatusText(statusStr);

        // The gift animation restarts on every resume.
        adGiftView.playAnimation();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            // Auto-scan needs a user who scanned in an earlier launch, no remaining threats and no
            // scan yet started by this instance. Otherwise the guide branch is tried.
            if (!scanStarted && quickScanned && ThreatRegistry.getInstance().getThreatCount() <= 0) {
                handler.postDelayed(autoScanTask, 500);
            } else if (!CleanStateHelper.canScanVirus(getApplicationContext())) {
                startGuideAnimation(1000);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Removing the pending task stops an auto-scan from opening while the activity is in the
        // background. It is posted again on the next focus gain if the conditions still hold.
        handler.removeCallbacks(autoScanTask);
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
            if (guideAnimator != null && guideAnimator.isRunning()) {
                guideAnimator.pause();
            }
        }
    }

    /**
     * The safe and warning themes set the same views, differing only in color, shield drawable and
     * a gradient background, so switching between them fully repaints the screen. A view added to
     * one method needs the same change in the other.
     */
    private void applySafeTheme() {
        int color = ContextCompat.getColor(getApplicationContext(), R.color.safe);
        StatusBarUtils.setStatusBarColor(this, color);
        navHeader.setBackgroundColor(color);
        navHeaderImage.setImageResource(R.drawable.ic_nav);
        toolbar.setBackgroundColor(color);
        mainContainer.setBackgroundColor(color);
        quickScanButton.setTextColor(color);
        scanText.setTextColor(color);
        // shield
        shieldView.setBlueDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.ic_shield_blue));
    }


    private void applyWarningTheme() {
        int color = ContextCompat.getColor(getApplicationContext(), R.color.home_yellow);
        StatusBarUtils.setStatusBarColor(this, color);
        navHeader.setBackgroundColor(color);
        navHeaderImage.setImageResource(R.drawable.ic_nav);
        toolbar.setBackgroundColor(color);
        mainContainer.setBackgroundResource(R.drawable.gradient_yellow_bg);
        quickScanButton.setTextColor(color);
        scanText.setTextColor(color);
        // shield
        shieldView.setBlueDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.ic_shield_orange));
    }

    private void bindClickListeners() {
        shieldView.setOnClickListener(this);
        quickScanButton.setOnClickListener(this);
        findViewById(R.id.deepScanContainer).setOnClickListener(this);

        junkContainer.setOnClickListener(this);
        boostContainer.setOnClickListener(this);
        coolerContainer.setOnClickListener(this);

        deepScanGuideContainer.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Both quick and deep scan entries save user_quick_scanned, which enables auto-scan on a
        // later launch. The update row calls MarketUtils.rateApp and, unlike the rate, feedback
        // and policy rows, leaves the drawer open.
        switch (view.getId()) {
            case R.id.ad_gift: {
                WifiSecurityManager.getInstance().openSecurityOrPrompt(this);
                break;
            }
            case R.id.quickScanBtn:
            case R.id.shieldView: {
                startAntiVirusScan(false);
                SystemInfoUtils.saveBoolean(getApplicationContext(), true, "user_quick_scanned");
                break;
            }
            case R.id.deepScanContainer:
            case R.id.deepScanGuideContainer: {
                startAntiVirusScan(true);
                SystemInfoUtils.saveBoolean(getApplicationContext(), true, "user_quick_scanned");
                break;
            }
            case R.id.junkContainer: {
                openJunkCleaner();
                break;
            }
            case R.id.boostContainer: {
                openBoostResult();
                break;
            }
            case R.id.coolerContainer: {
                openCoolerResult();
                break;
            }

            case R.id.updateContainer: {
                MarketUtils.rateApp(getApplicationContext());
                break;
            }
            case R.id.rateContainer: {
                SystemInfoUtils.showRatingIfNeeded(this, 5, null);
                drawerLayout.closeDrawer(Gravity.START);
                break;
            }
            case R.id.feedbackContainer: {
                SystemInfoUtils.sendEmail(getApplicationContext(), getResources().getStringArray(R.array.feedback_email), getString(R.string.menu_feedback));
                drawerLayout.closeDrawer(Gravity.START);
                break;
            }
            case R.id.policyContainer: {
                MarketUtils.openUrl(getApplicationContext(), getString(R.string.terms_privacy));
                drawerLayout.closeDrawer(Gravity.START);
                break;
            }
        }
    }

    private void startAntiVirusScan(boolean deepScan) {
        // A manual start cancels the pending auto-scan and counts as the started scan, so the
        // scan screen opens only once.
        handler.removeCallbacks(autoScanTask);
        scanStarted = true;
        Intent intent = new Intent(this, AntiVirusActivity.class);
        // The scan mode is passed in the deep_scan extra, and FLAG_ACTIVITY_NO_ANIMATION
        // suppresses the window transition.
        intent.putExtra("deep_scan", deepScan);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        startActivity(intent);
    }

    private void openJunkCleaner() {
        // Within 600000 ms (10 minutes) of the last clean, for example 5 minutes later, it opens
        // the result screen instead of a new scan. A latestCleanTime of 0 always leads to a scan.
        if (System.currentTimeMillis() - latestCleanTime < 600000L) {
            startActivity(new Intent(this, ResultActivity.class));
            AnalyticsUtils.logSelectContent("CATEGORY_CLICK", "CLICK_JUNK_FILE_TO_RESULT", null);
            return;
        }

        startActivity(new Intent(this, CleanerActivity.class));
        AnalyticsUtils.logSelectContent("CATEGORY_CLICK", "CLICK_JUNK_FILE_TO_SCANNING", null);
    }

    private void openBoostResult() {
        startActivity(new Intent(this, BoostResultActivity.class));
        AnalyticsUtils.logSelectContent("CATEGORY_CLICK", "CLICK_BOOST_TO_RESULT", null);
    }

    private void openCoolerResult() {
        startActivity(new Intent(this, CoolerResultActivity.class));
        AnalyticsUtils.logSelectContent("CATEGORY_CLICK", "CLICK_COOL", "CLICK_COOL_TO_RESULT");
    }

    private void loadOtherAppOpenedAd() {
        // A remote value of -1 turns off the other-app-opened ad.
        if (RemoteConfigValues.getOpenAdOverTime() != -1) {
            AdManager.getInstance().loadAd(this, "other_app_opened", null);
        }
    }

    @Override
    public void onBackPressed() {
        if (drawerLayout.isDrawerOpen(Gravity.START)) {
            drawerLayout.closeDrawer(Gravity.START);
        } else {
            super.onBackPressed();
        }
    }

    private void showInterstitialAd() {
        // takeAd returns a ready ad object or null. A BaseAdLoader shows itself; any other object
        // goes through AdShower with style 4 when the open-ad app time is -1, and style 3
        // otherwise.
        Object object = AdManager.getInstance().takeAd("native_interstitial_booster_oid");
        if (object != null) {
            // Showing the ad also cancels any pending auto-scan.
            handler.removeCallbacks(autoScanTask);
            if (object instanceof BaseAdLoader) {
                ((BaseAdLoader) object).show();
            } else {
                int style = RemoteConfigValues.getOpenAdAppTime() == -1 ? 4 : 3;
                AdShower.showAd("native_interstitial_booster_oid", object,
                        new AdAnimationParam.AdAnimationParamBuilder(style)
                                .setDuration(1200)
                                .build());
            }
        }
    }

    /**
     * Loads the quit ad for a random share of launches, set by remote config.
     */
    private void loadQuitAd() {
        // flag is uniform over 1 to 9. An interval of 3 loads the ad on 3 of 9 launches, 0 never
        // loads it, and 9 or more always does.
        int flag = new Random().nextInt(9) + 1;
        if (flag <= RemoteConfigValues.getAdEventInterval()) {
            AdManager.getInstance().loadAdWithListener(this, "app_quit_oid", null);
        }
    }

    /**
     * Takes the quit ad and shows it with style 1 if one is ready. It returns whether it did, so
     * onKeyDown can show a toast instead of finishing.
     */
    private boolean hasQuitAd() {
        boolean result;
        Object object = AdManager.getInstance().takeAd("app_quit_oid");
        result = object != null;
        if (result) {
            AdShower.showAd("app_quit_oid", object, new AdAnimationParam.AdAnimationParamBuilder(1)
                    .setDuration(1200)
                    .build()
            );
        }
        return result;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back closes the open drawer; otherwise it shows the quit ad with a toast if one is ready,
        // and otherwise finishes. The method returns false for every key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (drawerLayout.isDrawerOpen(Gravity.START)) {
                onBackPressed();
            } else if (hasQuitAd()) {
                Toast.makeText(this, R.string.press_exis_again, Toast.LENGTH_LONG).show();
            } else {
                finish();
            }
        }

        return false;
    }
}
