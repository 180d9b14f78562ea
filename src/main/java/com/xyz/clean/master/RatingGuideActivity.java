/*
 * Shows a short hand animation as a rating hint, then closes itself. The hand moves up 300 px,
 * down to 200 px below its start and back over 2500 ms, and a main-thread task cancels the
 * animation and finishes the activity after 2000 ms.
 */
package com.xyz.clean.master;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;

public class RatingGuideActivity extends Activity {

    private ImageView handImage;
    private ObjectAnimator handAnimator;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_rating_guide);

        bindViews();

        startHandAnimation();

        // The 2000 ms finish comes before the 2500 ms animation ends, so the hand is cancelled
        // during its last 500 ms and does not return to its start.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                if (handAnimator != null) {
                    handAnimator.cancel();
                }
                RatingGuideActivity.this.finish();
            }
        }, 2000);
    }


    private void bindViews() {

        handImage = (ImageView) findViewById(R.id.hand_guide_IV);

    }

    private void startHandAnimation() {

        handAnimator = ObjectAnimator.ofFloat(handImage, "translationY", 0, -300, 200, 0);
        handAnimator.setDuration(2500);
        handAnimator.setInterpolator(new DecelerateInterpolator());
        handAnimator.start();

    }

}
