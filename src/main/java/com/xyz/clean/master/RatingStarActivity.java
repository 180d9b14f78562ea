/*
 * Shows a rating prompt with five animated stars and three buttons. onCreate logs a show event,
 * then initViews picks the description from an int intent extra and starts a star loop. The loop
 * replays all five Lottie stars every 5000 ms and re-posts itself until onDestroy removes it. The
 * feedback and rate buttons each log an event, pass true for "rating_star_click_key" and finish.
 * Rate also opens the store and launches RatingGuideActivity 800 ms later, while close only logs
 * and finishes.
 */
package com.xyz.clean.master;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.xyz.clean.master.helper.AnalyticsUtils;
import com.xyz.clean.master.helper.MarketUtils;
import com.xyz.clean.master.helper.SystemInfoUtils;

/**
 * Rating prompt showing five animated stars.
 */
public class RatingStarActivity extends Activity implements View.OnClickListener {

    private TextView descriptionText;
    private TextView feedbackButton;
    private TextView rateButton;
    private ImageView closeButton;

    private LottieAnimationView firstStar;
    private LottieAnimationView secondStar;
    private LottieAnimationView thirdStar;
    private LottieAnimationView fourthStar;
    private LottieAnimationView fifthStar;

    /**
     * Delay in milliseconds between replays. initViews posts the first run with the same delay, so
     * the stars replay at 5000 ms, 10000 ms and so on.
     */
    private final int starAnimInterval = 5000;
    /**
     * Bound to the main looper so the runnable touches views on the UI thread. onDestroy must
     * remove the runnable from this same handler instance.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Each run re-posts itself, so one post starts an endless loop that only removeCallbacks in
     * onDestroy ends.
     */
    private Runnable starAnimRunnable = new Runnable() {
        @Override
        public void run() {
            firstStar.playAnimation();
            secondStar.playAnimation();
            thirdStar.playAnimation();
            fourthStar.playAnimation();
            fifthStar.playAnimation();
            handler.postDelayed(starAnimRunnable, starAnimInterval);
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rating_star);

        AnalyticsUtils.logSelectContent("CATEGORY_DIALOG:rating_star_guide", "rating_show", null);

        initViews();
        bindListeners();
    }

    private void initViews() {
        descriptionText = (TextView) findViewById(R.id.rating_star_description);
        feedbackButton = (TextView) findViewById(R.id.feedback_action_btn);
        rateButton = (TextView) findViewById(R.id.rating_action_btn);
        closeButton = (ImageView) findViewById(R.id.close_btn);

        firstStar = (LottieAnimationView) findViewById(R.id.first_star);
        secondStar = (LottieAnimationView) findViewById(R.id.second_star);
        thirdStar = (LottieAnimationView) findViewById(R.id.thired_star);
        fourthStar = (LottieAnimationView) findViewById(R.id.four_star);
        fifthStar = (LottieAnimationView) findViewById(R.id.five_star);

        // 类型：1 boost / 2 clean / 3 cpu cooler / 4 security / 其他 setting（对应各入口文案）
        int type = getIntent().getIntExtra("ratting_star_type", 1);
        String appName = getResources().getString(R.string.app_name);
        // A missing extra defaults to 1 and gives the boost text. Any value outside 1 to 4, such
        // as 0 or 7, falls to the setting text. Every format string receives the app name as its
        // argument.
        if (type == 1) {
            descriptionText.setText(getResources().getString(R.string.rating_star_des_boost, appName));
        } else if (type == 2) {
            descriptionText.setText(getResources().getString(R.string.rating_star_des_clean, appName));
        } else if (type == 3){
            descriptionText.setText(getResources().getString(R.string.rating_star_des_cooler, appName));
        } else if (type == 4){
            descriptionText.setText(getResources().getString(R.string.rating_star_des_security, appName));
        } else {
            descriptionText.setText(getResources().getString(R.string.rating_star_des_setting, appName));
        }

        // Posted once per onCreate, because initViews is only called from there.
        handler.postDelayed(starAnimRunnable, starAnimInterval);
    }

    private void bindListeners() {
        feedbackButton.setOnClickListener(this);
        rateButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.feedback_action_btn:
                sendFeedbackEmail();
                // The flag is written after the email intent is sent and before the activity
                // closes.
                SystemInfoUtils.saveBoolean(this, true, "rating_star_click_key");
                AnalyticsUtils.logSelectContent("CATEGORY_DIALOG:rating_star_guide", "rating_feedback", null);
                finish();
                break;
            case R.id.rating_action_btn:
                AnalyticsUtils.logSelectContent("CATEGORY_DIALOG:rating_star_guide", "rating_rate", null);
                openAppRating();
                SystemInfoUtils.saveBoolean(this, true, "rating_star_click_key");
                finish();
                break;
            // This case has no break: it logs and then falls through to default, so the close
            // button and any other id both just finish.
            case R.id.close_btn:
                AnalyticsUtils.logSelectContent("CATEGORY_DIALOG:rating_star_guide", "rating_close", null);
            default:
                finish();
        }
    }

    @Override
    protected void onDestroy() {
        // Cancels the pending replay before the views go away. Otherwise the loop would keep
        // running on the destroyed activity's views.
        handler.removeCallbacks(starAnimRunnable);
        super.onDestroy();
    }

    private void sendFeedbackEmail() {
        String[] emails = this.getResources().getStringArray(R.array.feedback_email);
        // Passes the application context, the recipient array and the feedback menu string as the
        // subject argument.
        SystemInfoUtils.sendEmail(this.getApplicationContext(), emails, getString(R.string.menu_feedback));
    }

    private void openAppRating() {
        MarketUtils.rateApp(this);
        // Uses a new handler rather than the field, so onDestroy does not remove this runnable.
        // onClick calls finish right after this method, and the guide activity is still started
        // 800 ms later.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                // 评分跳转后延迟拉起引导页
                Intent starIntent = new Intent(RatingStarActivity.this, RatingGuideActivity.class);
                RatingStarActivity.this.startActivity(starIntent);
            }
        }, 800);
    }

}
