/*
 * Scans for junk through a bound CleanerService and then cleans it. onCreate builds the views and
 * binds through the application context; on connection the activity registers itself as the
 * service's ScanListener and starts a scan unless scanStarted is set. The service then drives the
 * screen through callbacks: onScanStarted spins the fan, onScanProgress blends the header colours
 * and moves the progress bar, and onScanFinished fills the list and reveals the clean button. The
 * button calls cleanJunk, onSizeUpdated counts the shown size down, and onCleanAnimationEnd slides
 * the visible rows out before openResultPage starts ResultActivity and finishes.
 */
package com.xyz.clean.master;

import android.animation.Animator;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.xyz.clean.master.action.CleanStateHelper;
import com.xyz.clean.master.base.BaseActivity;
import com.xyz.clean.master.helper.AnalyticsUtils;
import com.xyz.clean.master.helper.StatusBarUtils;
import com.xyz.clean.master.helper.SystemInfoUtils;
import com.xyz.clean.master.helper.ViewAnimations;
import com.xyz.clean.master.model.AppItem;
import com.xyz.clean.master.model.SizeFormatter;
import com.xyz.clean.master.model.adapter.AppListAdapter;
import com.xyz.clean.master.service.CleanerService;
import com.xyz.clean.master.view.CustomLinearLayoutManager;
import com.xyz.clean.master.view.DividerItemDecoration;

import java.util.ArrayList;
import java.util.List;

public class CleanerActivity extends BaseActivity implements View.OnClickListener, CleanerService.ScanListener {
    /**
     * Slide-out animators for the visible rows after the first; the first row's end listener ends
     * them all so no row is left mid-slide when the result page opens.
     */
    private final List<Animator> pendingAnimators = new ArrayList<>();
    private RecyclerView scanResultList;
    private CleanerService cleanerService;
    private ProgressBar scanProgress;
    private TextView scanningAppText;
    private AppListAdapter resultAdapter;
    private boolean scanStarted = false;
    private boolean scanFinished = false;
    private CustomLinearLayoutManager layoutManager;
    private View topContainer;
    private TextView totalSizeText;
    /**
     * Junk size read from CleanStateHelper when the scan finishes; it is shown and then passed to
     * ResultActivity as the "result" extra.
     */
    private long totalCleaned;
    private View cleanButton;
    private View fanView;

    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The binder is cast to CleanerService.CleanerBinder to reach the service object
            // directly.
            cleanerService = ((CleanerService.CleanerBinder) service).getService();
            cleanerService.setScanListener(CleanerActivity.this);

            if (!scanStarted) {
                cleanerService.startScan();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // The listener is detached before the reference is dropped, so the service stops
            // calling back into this activity.
            cleanerService.setScanListener(null);
            cleanerService = null;
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cleaner);
        initViews();
        setupRecyclerView();

        // Bound through the application context, so onDestroy must unbind through getApplication()
        // as well; BIND_AUTO_CREATE creates the service if it is not running.
        getApplication().bindService(new Intent(this, CleanerService.class), serviceConnection, Context.BIND_AUTO_CREATE);

        Intent intent = getIntent();
        if ("NOTIFICATION_CLEAN_TOGGLE_CLICK".equals(intent.getStringExtra("NOTIFICATION_NAME"))) {
        }

        if ("clean".equals(intent.getStringExtra("launched_way"))) {
            AnalyticsUtils.logSelectContent("CATEGORY_NOTIFY" + ":" + "clean", "click", null);
        }
    }

    private void initViews() {
        topContainer = findViewById(R.id.topContainer);
        totalSizeText = (TextView) findViewById(R.id.totalCacheSizeTV);

        scanProgress = (ProgressBar) findViewById(R.id.scanningPB);
        scanningAppText = (TextView) findViewById(R.id.scanningAppTV);
        scanResultList = (RecyclerView) findViewById(R.id.scanResultRV);

        fanView = findViewById(R.id.fanIV);
        cleanButton = findViewById(R.id.cleanFAB);
    }

    private void setupRecyclerView() {
        resultAdapter = new AppListAdapter(false);
        // This layout manager's setScrollEnabled is used in onCleanAnimationEnd to freeze the
        // list.
        layoutManager = new CustomLinearLayoutManager(this);
        scanResultList.setLayoutManager(layoutManager);
        scanResultList.setAdapter(resultAdapter);
        scanResultList.addItemDecoration(new DividerItemDecoration(this));
    }

    /**
     * The click listener is attached only once the scan has finished, so the clean button does
     * nothing while scanning.
     */
    private void setupCleanButton() {
        cleanButton.setOnClickListener(this);
        ViewAnimations.pulseScale(cleanButton, true);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cleanFAB:
                PreferenceManager.getDefaultSharedPreferences(this).edit()
                        .putLong("latest_cleaned", System.currentTimeMillis())
                        .apply();

                // The button is hidden and its listener removed right after cleanJunk, so a second
                // tap cannot start another clean.
                cleanerService.cleanJunk();
                cleanButton.setVisibility(View.GONE);
                cleanButton.setOnClickListener(null);
                AnalyticsUtils.logSelectContent("CATEGORY_CLICK", "CLICK_JUNK_FLOAT_BUTTON", null);
                break;
        }
    }

    private void showFanAnimation() {
        fanView.setVisibility(View.VISIBLE);
        Animation animation = AnimationUtils.loadAnimation(CleanerActivity.this, R.anim.rotate_sweeper);
        fanView.setAnimation(animation);
        fanView.startAnimation(animation);
    }

    private void hideFanAnimation() {
        // The animation is cleared before hiding so the rotation does not keep running on the
        // hidden fan.
        fanView.setAnimation(null);
        fanView.setVisibility(View.GONE);
    }

    private void hideScanningViews() {
        RelativeLayout container = (RelativeLayout) findViewById(R.id.scanningContainer);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) container.getLayoutParams();
        // Shrinks the scanning container by 100 dp converted to pixels, e.g. 300 px at a density
        // of 3.
        layoutParams.height -= SystemInfoUtils.dpToPx(this, 100);
        container.setLayoutParams(layoutParams);

        RelativeLayout cacheFilesLayout = (RelativeLayout) findViewById(R.id.cache_files_id);
        RelativeLayout residualFilesLayout = (RelativeLayout) findViewById(R.id.residual_files_id);
        RelativeLayout adFilesLayout = (RelativeLayout) findViewById(R.id.ad_files_id);

        cacheFilesLayout.setVisibility(View.GONE);
        residualFilesLayout.setVisibility(View.GONE);
        adFilesLayout.setVisibility(View.GONE);

        // The size is given as 17 sp converted to pixels, so COMPLEX_UNIT_PX is the matching unit.
        totalSizeText.setTextSize(TypedValue.COMPLEX_UNIT_PX, SystemInfoUtils.spToPx(this, 17));
    }

    @Override
    public void onScanStarted(Context context) {
        showFanAnimation();
    }

    @Override
    public void onScanProgress(Context context, int progress, int max, AppItem current) {
        // The blend ratio is progress/max as a float, e.g. 30 of 120 gives 0.25, a quarter of the
        // way from the start to the end colour; max is expected to be positive.
        int topColor = SystemInfoUtils.blendColors(1.0f * progress / max,
                ContextCompat.getColor(this, R.color.scan_start_top),
                ContextCompat.getColor(this, R.color.scan_end_top));
        int bottomColor = SystemInfoUtils.blendColors(1.0f * progress / max,
                ContextCompat.getColor(this, R.color.scan_start_bottom),
                ContextCompat.getColor(this, R.color.scan_end_bottom));

        GradientDrawable background = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
                new int[]{topColor, bottomColor});
        StatusBarUtils.setStatusBarColor(this, topColor);
        topContainer.setBackgroundDrawable(background);

        // Shows the service's running total while the scan is still in progress.
        totalSizeText.setText(SizeFormatter.formatSize(cleanerService.getTotalSize()));

        if (current != null) {
            scanningAppText.setText(getString(R.string.scanning, current.getPackageName()));
        } else {
            scanningAppText.setText(getString(R.string.scanning, ""));
        }
        // Integer percentage, e.g. 30 * 100 / 120 = 25.
        scanProgress.setProgress(progress * 100 / max);
    }

    @Override
    public void onScanFinished(Context context, List<AppItem> list) {
        hideScanningViews();
        hideFanAnimation();

        scanProgress.setVisibility(View.GONE);
        scanningAppText.setVisibility(View.GONE);

        // show fab
        Animation animation = AnimationUtils.loadAnimation(CleanerActivity.this, android.R.anim.fade_in);
        cleanButton.setAnimation(animation);
        animation.start();
        cleanButton.setVisibility(View.VISIBLE);
        setupCleanButton();

        // The final figure comes from CleanStateHelper, not from summing the list passed in.
        totalCleaned = CleanStateHelper.getJunkSize(getApplicationContext());
        totalSizeText.setText(SizeFormatter.formatSize(totalCleaned));

        resultAdapter.setItems(list);
        // Runs the RecyclerView's layout animation for the newly set items.
        scanResultList.scheduleLayoutAnimation();
    }

    @Override
    public void onCleanAnimationEnd(Context context) {
        // Scrolling is frozen so the visible range measured below stays fixed while the rows slide
        // out.
        layoutManager.setScrollEnabled(false);

        int firstVisible = layoutManager.findFirstVisibleItemPosition();
        int lastVisible = layoutManager.findLastVisibleItemPosition();
        // Number of visible rows, e.g. first 2 and last 6 give 5.
        int length = lastVisible - firstVisible + 1;

        for (int i = firstVisible; i <= lastVisible; i++) {
            RecyclerView.ViewHolder holder = scanResultList.findViewHolderForAdapterPosition(i);
            if (holder != null) {
                // The delay scales with the adapter position, not the offset within the visible
                // range, using integer maths: with first 2 and length 5, row 2 waits 160 ms and
                // row 6 waits 480 ms.
                Animator animator = ViewAnimations.slideOutRight(holder.itemView, 400, 400 * i / length);
                if (i == firstVisible) {
                    // Only the first visible row, which has the shortest delay, gets a listener;
                    // when it ends, end() jumps the other rows to their final state and the result
                    // page opens.
                    animator.addListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            // make sure other animations to finish
                            for (Animator a : pendingAnimators) {
                                a.end();
                            }
                            openResultPage();
                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {

                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {

                        }
                    });
                } else if (i > firstVisible) {
                    pendingAnimators.add(animator);
                }
            } else if (i == firstVisible) {
                // No row to wait for at the first visible position (an empty result list), so
                // the result page opens at once.
                openResultPage();
            }
        }
    }

    @Override
    public void onSizeUpdated(final long progress, final long totalSize) {
        // Shows what is left to clean, e.g. a total of 50 MB with 20 MB done shows 30 MB.
        totalSizeText.setText(SizeFormatter.formatSize(totalSize - progress));
    }

    @Override
    public void onServiceState(Context context, boolean connected) {

    }

    /**
     * Passes totalCleaned on; overridePendingTransition comes right after startActivity and finish
     * so the slide transition is used.
     */
    private void openResultPage() {
        Intent intent = new Intent(this, ResultActivity.class);
        intent.putExtra("result", totalCleaned);
        startActivity(intent);
        finish();
        overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
    }

    @Override
    public void onDestroy() {
        // Unbinds through the same application context used in onCreate; "latest_scanned" is
        // stored on every destroy, whether or not a scan completed.
        getApplication().unbindService(serviceConnection);
        PreferenceManager.getDefaultSharedPreferences(this).edit()
                .putLong("latest_scanned", System.currentTimeMillis())
                .apply();
        super.onDestroy();
    }
}
