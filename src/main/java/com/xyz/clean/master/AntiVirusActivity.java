/*
 * Runs a virus scan in a quick or deep mode, shows live progress, then either lists the threats
 * found or shows a done screen. The VirusScanTask reports back through the ScanListener callbacks,
 * which fill the threats list and the global ThreatRegistry. When the scan ends the shield view is
 * stopped, and its animation-end callback switches from the scanning panel to the danger list or
 * the done result. The list is resolved row by row, with app uninstalls finishing in
 * onActivityResult. In quick mode a deep-scan guide slides in once the result is shown.
 */
package com.xyz.clean.master;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.xyz.clean.master.action.CleanStateHelper;
import com.xyz.clean.master.action.ThreatRegistry;
import com.xyz.clean.master.action.VirusScanTask;
import com.xyz.clean.master.base.ResultBaseActivity;
import com.xyz.clean.master.helper.AnalyticsUtils;
import com.xyz.clean.master.helper.ClipboardUtils;
import com.xyz.clean.master.helper.StatusBarUtils;
import com.xyz.clean.master.helper.SystemInfoUtils;
import com.xyz.clean.master.helper.ViewAnimations;
import com.xyz.clean.master.model.virus.AppThreatItem;
import com.xyz.clean.master.model.virus.FileThreatItem;
import com.xyz.clean.master.model.virus.ProtectionThreatItem;
import com.xyz.clean.master.model.virus.Type;
import com.xyz.clean.master.model.virus.VirusItem;
import com.xyz.clean.master.model.virus.adapter.ThreatAdapter;
import com.xyz.clean.master.view.AnimEndView;
import com.xyz.clean.master.view.ShieldScanView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class AntiVirusActivity extends ResultBaseActivity implements View.OnClickListener, VirusScanTask.ScanListener, ThreatAdapter.OnThreatActionListener {

    /**
     * Each view is looked up in initViews(); nothing here may be used before setContentView and
     * initViews have run.
     */
    private ImageView virusIcon, filesIcon, privacyIcon;
    private TextView progressText, scanningThreatCountText, threatCountText;
    private ShieldScanView shieldScanView;
    private RecyclerView threatsList;
    private ThreatAdapter threatAdapter;
    private Animator virusAnimator, filesAnimator, privacyAnimator;
    private AnimatorSet guideAnimatorSet;
    private View scanningContainer, dangerContainer, doneContainer, deepScanGuideContainer, deepScanGuideIcon;
    private TextView resolveButton;

    /**
     * Threats found in this run, in display order; index positions here match the adapter rows
     * that removeThreatAt removes.
     */
    private final List<VirusItem> threats = new ArrayList<>();

    private boolean deepScan;
    private boolean fromQuickScan;
    /**
     * True while a resolve-all run is in progress; each solved or ignored row then triggers
     * resolving the next one, and a failed or cancelled step clears it.
     */
    private boolean resolving;
    private boolean deepScanLaunched;
    /**
     * Row of the app threat whose uninstall result is awaited in onActivityResult; resolve-all
     * always sets it to 0.
     */
    private int pendingThreatIndex;

    private VirusScanTask virusScanner;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_anti_virus);
        deepScanLaunched = false;
        // deepScan and fromQuickScan must be read before initViews(), which uses deepScan to pick
        // texts, animators and visible panels.
        deepScan = getIntent().getBooleanExtra("deep_scan", false);
        fromQuickScan = getIntent().getBooleanExtra("from_quick", false);
        initViews();
        setClickListeners();
        // Picks the ad placement by mode: deep scan reached from the quick-scan guide, plain deep
        // scan, or quick scan.
        if (deepScan && fromQuickScan) {
            loadAds("deep2_antivirus_oid", "opt_deep2_anti_virus_native_interstitial_oid");
        } else if (deepScan) {
            loadAds("deep_antivirus_oid", "opt_deep_anti_virus_native_interstitial_oid");
        } else {
            loadAds("anti_virus_oid", "opt_anti_virus_native_interstitial_oid");
        }

        // The scanner gets this activity as its listener, so every onThreatFound, onPhaseProgress
        // and onScanEnd below is driven by it.
        virusScanner = new VirusScanTask(getApplicationContext(), deepScan, this);
        virusScanner.start();
        // Increments the stored usage counter under function_use_count_key; a missing value counts
        // as 0, so the first run stores 1.
        SystemInfoUtils.saveLong(this, SystemInfoUtils.getLong(this, 0L, "function_use_count_key") + 1L, "function_use_count_key");

        String way = getIntent().getStringExtra("launched_way");

        // Logs which notification or dialog opened the screen; an absent or unknown launched_way
        // logs nothing.
        if ("virus_scan".equals(way)) {
            AnalyticsUtils.logSelectContent("CATEGORY_NOTIFY:virus_scan", "click", null);
        } else if ("virus_update".equals(way)) {
            AnalyticsUtils.logSelectContent("CATEGORY_NOTIFY:virus_update", "click", null);
        } else if ("virus_uninstall".equals(way)) {
            AnalyticsUtils.logSelectContent("CATEGORY_DIALOG:virus_uninstall", "click", null);
        } else if ("virus_install".equals(way)) {
            AnalyticsUtils.logSelectContent("CATEGORY_DIALOG:virus_install", "click", null);
        } else if ("virus_file".equals(way)) {
            AnalyticsUtils.logSelectContent("CATEGORY_DIALOG:virus_file", "click", null);
        }
        SystemInfoUtils.saveLong(getApplicationContext(), System.currentTimeMillis(), "latest_antiviurs_scanned");
    }

    @Override
    protected void initViews() {
        // super.initViews() runs first; sizeText and hintText, inherited fields, are set up to the
        // base class's rules before use below.
        super.initViews();
        scanningContainer = findViewById(R.id.scanningContainer);
        shieldScanView = (ShieldScanView) findViewById(R.id.shieldScanView);
        virusIcon = (ImageView) findViewById(R.id.virusIV);
        filesIcon = (ImageView) findViewById(R.id.filesIV);
        privacyIcon = (ImageView) findViewById(R.id.privacyIV);
        progressText = (TextView) findViewById(R.id.progressTV);
        scanningThreatCountText = (TextView) findViewById(R.id.scanningThreatNumTV);
        dangerContainer = findViewById(R.id.dangerContainer);
        threatsList = (RecyclerView) findViewById(R.id.threatsRV);
        threatCountText = (TextView) findViewById(R.id.threatNumTV);
        resolveButton = (TextView) findViewById(R.id.resolveBtn);
        doneContainer = findViewById(R.id.doneContainer);
        deepScanGuideContainer = findViewById(R.id.deepScanGuideContainer);
        deepScanGuideIcon = findViewById(R.id.deepScanGuideIV);

        threatAdapter = new ThreatAdapter();
        threatsList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        // Only adapter contents change, never the list's own size, so fixed size avoids relayouts
        // on each insert or removal.
        threatsList.setHasFixedSize(true);
        threatsList.setAdapter(threatAdapter);
        threatsList.setItemAnimator(new DefaultItemAnimator());
        threatAdapter.setOnThreatActionListener(this);

        // The file-scan row shows only in deep mode, matching the files pulse animator that is
        // started only then.
        findViewById(R.id.fileScanContainer).setVisibility(deepScan ? View.VISIBLE : View.GONE);

        sizeText.setAllCaps(true);
        if (deepScan) {
            sizeText.setText(R.string.safe);
            hintText.setText(R.string.no_threats_found);
        } else {
            sizeText.setText(R.string.apps_safe);
            hintText.setText(R.string.try_full_scan);
        }

        progressText.setText("0%");
        scanningThreatCountText.setText(getString(R.string.threats_found, 0));

        // These pulses run until onDestroy ends them; filesAnimator stays null in quick mode,
        // which is why it is null-checked there.
        virusAnimator = ViewAnimations.pulseImageAlpha(virusIcon, 300, 0, 0);
        virusAnimator.start();
        if (deepScan) {
            filesAnimator = ViewAnimations.pulseImageAlpha(filesIcon, 300, 0, 0);
            filesAnimator.start();
        }
        privacyAnimator = ViewAnimations.pulseImageAlpha(privacyIcon, 300, 0, 0);
        privacyAnimator.start();

        // Once the shield view reports its animation end, the scanning panel slides up and is then
        // replaced by the danger list if any threat was found, or by the done result otherwise.
        shieldScanView.setOnAnimEndListener(new AnimEndView.OnAnimEndListener() {
            @Override
            public void onAnimEnd() {
                // Both checks of isFinishing() skip view work when the activity was closed while
                // the animations were running.
                if (!isFinishing()) {
                    YoYo.with(Techniques.SlideOutUp).duration(500).withListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            if (!isFinishing()) {
                                scanningContainer.setVisibility(View.GONE);
                                // With threats, the adapter is filled and the status bar turns to
                                // the danger colour; with none, the done result is shown at once
                                // and the time of a clean scan is saved.
                                if (threats.size() > 0) {
                                    threatCountText.setText(getString(R.string.threats_found, threats.size()));
                                    dangerContainer.setVisibility(View.VISIBLE);
                                    threatAdapter.setThreats(threats);
                                    threatAdapter.refresh();
                                    StatusBarUtils.setStatusBarColor(AntiVirusActivity.this, ContextCompat.getColor(getApplicationContext(), R.color.danger));
                                } else {
                                    animateAndShow();
                                    PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit()
                                            .putLong("latest_anti_virus", System.currentTimeMillis()).apply();
                                }
                            }
                        }
                    }).playOn(scanningContainer);
                }
            }
        });
        shieldScanView.startScan();
    }

    private void setClickListeners() {
        resolveButton.setOnClickListener(this);
        deepScanGuideContainer.setOnClickListener(this);
    }

    /**
     * Overall start, progress and phase-end callbacks are not used; the percentage shown comes
     * only from onPhaseProgress.
     */
    @Override
    public void onScanStart() {
    }

    @Override
    public void onProgress(int progress) {
    }

    @Override
    public void onPhaseEnd(int phase) {
    }

    @Override
    public void onThreatFound(VirusItem threat) {
        // Adds the threat both to the shared registry and to this screen's list, and updates the
        // running count shown during the scan.
        ThreatRegistry.getInstance().addThreat(threat);
        threats.add(threat);
        scanningThreatCountText.setText(getString(R.string.threats_found, threats.size()));
    }

    @Override
    public void onPhaseProgress(int progress) {
        progressText.setText(progress + "%");
    }

    @Override
    public void onScanEnd() {
        // Saves the scan time, then stopping the shield view leads to the panel switch set up in
        // initViews.
        SystemInfoUtils.saveLong(this, System.currentTimeMillis(), "virus_scan_last_time_key");
        shieldScanView.stopScan();
    }

    @Override
    public void onThreatIgnored(int position) {
        removeThreatAt(position, false);
    }

    /**
     * Shared exit path for every resolved or ignored row. Only solved threats leave the
     * ThreatRegistry; ignored ones stay there. Out-of-range positions are dropped silently.
     */
    private void removeThreatAt(int position, boolean solved) {
        if (position < 0 || position >= threats.size()) return;
        if (solved) ThreatRegistry.getInstance().removeThreat(threats.get(position));
        threats.remove(position);
        threatAdapter.removeItem(position);
        // When the last row goes the danger panel is hidden; otherwise a resolve-all run moves on,
        // since the next threat has shifted down to index 0.
        if (noThreatsLeft()) {
            hideDangerContainer();
        } else if (resolving) {
            resolveThreats();
        }
    }

    @Override
    public void onResolveThreat(int position) {
        if (position < 0 || position >= threats.size()) return;
        VirusItem threat = threats.get(position);
        // App threats finish asynchronously through the uninstall screen; file, privacy and
        // protection threats are handled here and removed at once.
        switch (threat.getThreatType()) {
            case Type.APP_THREAT: {
                uninstallPackage(((AppThreatItem) threat).getPackageName());
                pendingThreatIndex = position;
            }
            break;
            case Type.FILE_THREAT: {
                // A failed delete is tried once more. The row is removed as solved only when the
                // file is gone; otherwise it stays and a resolve-all run stops, as after a
                // cancelled uninstall.
                boolean deleted = false;
                try {
                    FileThreatItem fileThreat = (FileThreatItem) threat;
                    File file = new File(fileThreat.getFilePath());
                    if (!file.delete()) file.delete();
                    deleted = !file.exists();
                } catch (Exception ignored) {
                }
                if (deleted) {
                    removeThreatAt(position, true);
                } else {
                    resolving = false;
                    resolveButton.setEnabled(true);
                }
            }
            break;
            case Type.PRIVACY_THREAT: {
                ClipboardUtils.clearClipboard(getApplicationContext());
                removeThreatAt(position, true);
            }
            break;
            case Type.PROTECTION_THREAT: {
                ProtectionThreatItem protectionThreat = (ProtectionThreatItem) threat;
                // Risk level 0 turns on real-time protection; any other level turns on battery
                // protection. Either way the row counts as solved.
                if (protectionThreat.getRiskLevel() == 0) {
                    CleanStateHelper.enableRealTimeProtection(getApplicationContext());
                } else {
                    CleanStateHelper.enableBatteryProtection(getApplicationContext());
                }
                removeThreatAt(position, true);
            }
            break;
        }
    }

    public void uninstallPackage(String packageName) {
        Intent intent = new Intent(Intent.ACTION_UNINSTALL_PACKAGE);
        intent.setData(Uri.parse("package:" + packageName));
        // EXTRA_RETURN_RESULT makes the uninstaller return RESULT_OK or a failure code, which
        // onActivityResult uses to decide whether the row is removed.
        intent.putExtra(Intent.EXTRA_RETURN_RESULT, true);
        startActivityForResult(intent, 1111);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1111 matches uninstallPackage. On success the awaited row is removed as
        // solved, which continues any resolve-all run; on cancel or failure the run stops and the
        // resolve button is enabled again for a retry.
        if (requestCode == 1111) {
            if (resultCode == RESULT_OK) {
                removeThreatAt(pendingThreatIndex, true);
            } else {
                resolving = false;
                resolveButton.setEnabled(true);
            }
        }
    }

    @Override
    protected void displayAd() {
    }

    /**
     * Deep scans never show the guide. It is built only once, so later calls from revealResult and
     * animateIn do not restart it.
     */
    private void startGuideAnimation(long delay) {
        if (deepScan) return;
        if (guideAnimatorSet == null) {
            deepScanGuideContainer.setVisibility(View.VISIBLE);
            View tv = findViewById(R.id.deepScanGuideTV);
            int width = deepScanGuideContainer.getWidth();
            int textOffset = tv.getWidth();
            deepScanGuideContainer.setTranslationX(width);
            // Slides the panel in from its own width, then bounces it back by the text width
            // twice. With width 400 and text 120 the path is 400, 0, 120, 0, 120, 0 over 3500 ms.
            ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(deepScanGuideContainer, View.TRANSLATION_X,
                    width, 0, textOffset, 0, textOffset, 0);
            objectAnimator.setInterpolator(new DecelerateInterpolator(0.75f));
            objectAnimator.setDuration(3500);

            // After the slide the icon wobbles with shrinking swings of 30, 18 and 9 degrees each
            // way, repeating until paused or cancelled.
            ObjectAnimator iconRotate = ObjectAnimator.ofFloat(deepScanGuideIcon, "rotation", 0, 30, -30, 18, -18, 9, -9, 0);
            iconRotate.setDuration(1500);
            iconRotate.setRepeatCount(ObjectAnimator.INFINITE);

            guideAnimatorSet = new AnimatorSet();
            guideAnimatorSet.playSequentially(objectAnimator, iconRotate);
            guideAnimatorSet.setStartDelay(delay);
            guideAnimatorSet.start();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The guide is paused and resumed only above KITKAT; on older versions it keeps running
        // while the activity is in the background.
        if ((Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT)
                && guideAnimatorSet != null && guideAnimatorSet.isPaused()) {
            guideAnimatorSet.resume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if ((Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT)
                && guideAnimatorSet != null && guideAnimatorSet.isRunning()) {
            guideAnimatorSet.pause();
        }
    }

    @Override
    protected boolean shouldBounceCta() {
        // True only for deep scans.
        return deepScan;
    }

    @Override
    protected void revealResult(int delay) {
        super.revealResult(delay);
        startGuideAnimation(delay);
    }

    @Override
    protected void animateIn(int delay, Animator.AnimatorListener listener) {
        // With a listener the caller controls what follows; without one the guide is started here
        // with the same delay.
        Animator animator = ViewAnimations.zoomIn(doneContainer, delay);
        if (listener != null) animator.addListener(listener);
        else startGuideAnimation(delay);
    }

    @Override
    protected void animateOut(int delay, Animator.AnimatorListener listener) {
        Animator animator = ViewAnimations.fadeOut(doneContainer, delay);
        if (listener != null) animator.addListener(listener);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.deepScanGuideContainer: {
                // Starts a new deep scan marked as coming from the quick scan, then finishes this
                // one with no transition animation so the swap is not visible.
                Intent i = new Intent(this, AntiVirusActivity.class);
                i.putExtra("deep_scan", true);
                i.putExtra("from_quick", true);
                startActivity(i);
                deepScanLaunched = true;
                finish();
                overridePendingTransition(0, 0);
                AnalyticsUtils.logSelectContent("CATEGORY_CLICK", "CLICK_QUICK_TO_DEEP_SCAN", null);
            }
            break;
            case R.id.resolveBtn: {
                // Disabling the button blocks a second run; it is enabled again only when an
                // uninstall or file delete fails.
                resolveButton.setEnabled(false);
                resolving = true;
                resolveThreats();
            }
            break;
        }
    }

    /**
     * Always resolves the first row; each removal brings the next threat to index 0, so the chain
     * goes through the list in order.
     */
    private void resolveThreats() {
        if (!noThreatsLeft()) {
            onResolveThreat(pendingThreatIndex = 0);
        }
    }

    private boolean noThreatsLeft() {
        return threats.size() <= 0;
    }

    private void hideDangerContainer() {
        // The slide-out waits for the item animator's remove duration, so the last row's removal
        // animation finishes before the panel leaves.
        YoYo.with(Techniques.SlideOutRight)
                .delay(threatsList.getItemAnimator().getRemoveDuration())
                .duration(300)
                .interpolate(new AccelerateInterpolator(2))
                .withListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        if (!isFinishing()) {
                            dangerContainer.setVisibility(View.GONE);
                            // After the last threat is gone the screen turns to the safe colour,
                            // shows the done result and saves the same clean-scan time as a scan
                            // with no threats.
                            StatusBarUtils.setStatusBarColor(AntiVirusActivity.this, ContextCompat.getColor(getApplicationContext(), R.color.safe));
                            if (deepScan) {
                                hintText.setText(R.string.all_threat_solved);
                            }
                            animateAndShow();
                            PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit()
                                    .putLong("latest_anti_virus", System.currentTimeMillis()).apply();
                        }
                    }
                })
                .playOn(dangerContainer);
    }

    @Override
    public void finish() {
        // Stops the scan on every finish, including the switch to a deep scan, so no more
        // callbacks reach this activity.
        if (virusScanner != null) virusScanner.stop();
        super.finish();
    }

    @Override
    protected void onDestroy() {
        // Ends the endless icon pulses and the guide, and stops the scan when the activity is
        // destroyed without finish(), so none of them run on after the activity is gone.
        if (virusAnimator != null && virusAnimator.isRunning()) virusAnimator.end();
        if (filesAnimator != null && filesAnimator.isRunning()) filesAnimator.end();
        if (privacyAnimator != null && privacyAnimator.isRunning()) privacyAnimator.end();
        if (guideAnimatorSet != null) guideAnimatorSet.cancel();
        if (virusScanner != null) virusScanner.stop();
        super.onDestroy();
    }
}
