/*
 * Runs a security scan on a worker thread in up to four phases and relays every event to a
 * ScanListener on the main thread. The phases are installed apps, external storage files when
 * deepScan is set, the clipboard, and the real-time protection setting. start() posts one Runnable
 * to the work handler, and each report and notify helper posts to the main handler, so the
 * listener gets events in the order the worker produced them. Phases are numbered 0 to 3 for
 * onProgress and onPhaseEnd, while onPhaseProgress carries one overall 0 to 100 figure shared by
 * all phases. stop() may be called from another thread, and the worker checks the cancelled flag
 * only between phases.
 */
package com.xyz.clean.master.action;

import android.content.Context;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;

import com.nq.antivirus.sdk.ScanController;
import com.nq.antivirus.sdk.core.VirusInfo;
import com.zendanex.base.utils.ThreadUtils;
import com.xyz.clean.master.KoalaApplication;
import com.xyz.clean.master.R;
import com.xyz.clean.master.helper.ClipboardUtils;
import com.xyz.clean.master.helper.SystemInfoUtils;
import com.xyz.clean.master.model.virus.AppThreatItem;
import com.xyz.clean.master.model.virus.FileThreatItem;
import com.xyz.clean.master.model.virus.PrivacyThreatItem;
import com.xyz.clean.master.model.virus.ProtectionThreatItem;
import com.xyz.clean.master.model.virus.VirusItem;
import com.xyz.clean.master.scan.ScanProgressCallback;

/**
 * 病毒扫描：App、SD卡文件、剪切板
 */
public class VirusScanTask {

    /**
     * Application context, so the long-running worker keeps no reference to the Activity that
     * created the task.
     */
    private Context context;
    private ScanListener listener;

    /**
     * Both flags are read on the worker thread; cancelled is set by stop() from another thread,
     * and volatile makes that write visible at the worker's next check.
     */
    private volatile boolean deepScan; // 深度扫描
    private volatile boolean cancelled; // 用户主动取消

    /**
     * Kept so stop() can remove it from the work handler if it has not started running yet.
     */
    private Runnable scanTask;

    public VirusScanTask(@NonNull Context context, boolean deepScan,
                         @NonNull ScanListener listener) {
        this.context = context.getApplicationContext();
        this.deepScan = deepScan;
        this.listener = listener;
    }

    public void start() {
        // Nothing is started when listener is null, because every report dereferences it.
        if (listener != null) {
            // Runs the phases in order on the worker thread; after cancellation it returns without
            // calling notifyFinished, so onScanEnd is not delivered for a cancelled scan.
            scanTask = new Runnable() {
                @Override
                public void run() {
                    notifyStart();
                    if (cancelled) {
                        return;
                    }

                    // The controller is initialised on every run, before the app scan, and the
                    // same ScanController instance serves both scanApps and scanFiles.
                    ScanController.getInstance(context).init(KoalaApplication.getInstance(), false);
                    scanApps();
                    // The file phase runs only for a deep scan and is skipped if stop() arrived
                    // during the app scan.
                    if (deepScan && !cancelled) {
                        scanFiles();
                    }
                    if (cancelled) {
                        return;
                    }
                    checkClipboard();
                    if (cancelled) {
                        return;
                    }
                    checkRealtimeGuide();

                    notifyFinished();
                }
            };
            ThreadUtils.getWorkHandler().post(scanTask);
        }
    }

    private void scanApps() {
        ScanProgressCallback callback = new ScanProgressCallback() {
            @Override
            public void reportProgress(int progress) {
                super.reportProgress(progress);
                // Share of the overall bar given to the app phase: 58 when a file phase follows,
                // else 98. Example: SDK progress 50 maps to 50 * 58 / 100 = 29 in deep mode and to
                // 50 * 98 / 100 = 49 otherwise, using integer division.
                int span = deepScan ? 58 : 98;
                reportPhaseProgress(progress * span / 100);
            }

            @Override
            public void onScanItemEnd(String filePath, boolean isVirus, VirusInfo virusInfo) {
                super.onScanItemEnd(filePath, isVirus, virusInfo);
                // Only results flagged as a virus with info attached become threats; the app name
                // from VirusInfo serves both as the title and inside the description text.
                if (isVirus && virusInfo != null) {
                    String virusName = virusInfo.appName;
                    String desc;
                    // Virus, pirate and adware results have their own text. Every other value,
                    // RESULT_QUESTIONAPP included, falls back to the generic virus-file text.
                    switch (virusInfo.resultType) {
                        case VirusInfo.RESULTVIRUS: {
                            desc = context.getResources().getString(R.string.malware_app, virusName);
                        }
                        break;
                        case VirusInfo.RESULTPIRATE: {
                            desc = context.getResources().getString(R.string.pirated_app, virusName);
                        }
                        break;
                        case VirusInfo.RESULT_ADWAREAPP: {
                            desc = context.getResources().getString(R.string.malicious_app, virusName);
                        }
                        break;
                        default: {
                            desc = context.getResources().getString(R.string.virus_file, virusName);
                        }
                        break;
                    }

                    // The icon is looked up from the package name, and the package name is kept on
                    // the item.
                    AppThreatItem threat = new AppThreatItem(SystemInfoUtils.getAppIcon(context,
                            virusInfo.packageName), virusName, desc, virusInfo.packageName);
                    reportThreat(threat);
                }
            }
        };
        // Phase 0 is announced before the SDK call, and its end is posted right after the call
        // returns.
        reportProgress(0);
        ScanController.getInstance(context).scanApps(callback);
        reportPhaseEnd(0);
    }

    private void scanFiles() {
        ScanProgressCallback callback = new ScanProgressCallback() {
            @Override
            public void reportProgress(int progress) {
                super.reportProgress(progress);
                // The file phase fills the band from 58 to 98: progress 0 gives 58, 50 gives 58 +
                // 20 = 78, and 100 gives 98.
                reportPhaseProgress(58 + progress * 40 / 100);
            }

            @Override
            public void onScanItemEnd(String filePath, boolean isVirus, VirusInfo virusInfo) {
                super.onScanItemEnd(filePath, isVirus, virusInfo);
                if (isVirus && virusInfo != null) {
                    String virusName = virusInfo.fileName;
                    String desc = context.getResources().getString(R.string.virus_file, virusName);

                    // File threats use a fixed files icon and keep the full path from VirusInfo,
                    // while the title is only the file name.
                    FileThreatItem threat = new FileThreatItem(ContextCompat.getDrawable(context,
                            R.drawable.ic_files), virusName, desc, virusInfo.filePath);
                    reportThreat(threat);
                }
            }
        };
        reportProgress(1);
        // Scans from the root of external storage.
        ScanController.getInstance(context).scanFiles(Environment.getExternalStorageDirectory(), callback);
        reportPhaseEnd(1);
    }

    private void checkClipboard() {
        reportProgress(2);

        // This phase reports one privacy threat whenever the clipboard is not empty.
        if (!ClipboardUtils.isClipboardEmpty(context)) {
            reportThreat(new PrivacyThreatItem(ContextCompat.getDrawable(context,
                    R.drawable.clipboard), context.getString(R.string.privacy_clipboard),
                    context.getString(R.string.clipboard_threat)));
        }
        // Moves the overall figure to 99, just past the 98 reached by the scan phases.
        reportPhaseProgress(99);
        reportPhaseEnd(2);
    }

    private void checkRealtimeGuide() {
        reportProgress(3);

        // A disabled real-time protection setting is reported as a threat item, so the guide
        // appears among the scan results.
        if (!CleanStateHelper.isRealTimeProtectionEnabled(context)) {
            reportThreat(new ProtectionThreatItem(ContextCompat.getDrawable(context,
                    R.drawable.threat_guide_shield),
                    context.getString(R.string.real_time_protection_guide_title),
                    context.getString(R.string.real_time_protection_guide_desc),
                    0));
        }

        // The last phase sets the overall figure to 100 before onPhaseEnd(3) and, back in start(),
        // onScanEnd.
        reportPhaseProgress(100);
        reportPhaseEnd(3);
    }

    private void notifyStart() {
        ThreadUtils.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                listener.onScanStart();
            }
        });
    }

    /**
     * Each reporter captures its argument as final and posts it, so listener methods run on the
     * main thread and never on the worker.
     */
    private void reportProgress(final int progress) {
        ThreadUtils.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                listener.onProgress(progress);
            }
        });
    }

    private void reportPhaseEnd(final int phase) {
        ThreadUtils.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                listener.onPhaseEnd(phase);
            }
        });
    }

    private void reportThreat(@NonNull final VirusItem item) {
        ThreadUtils.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                listener.onThreatFound(item);
            }
        });
    }

    private void reportPhaseProgress(final int progress) {
        ThreadUtils.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                listener.onPhaseProgress(progress);
            }
        });
    }

    private void notifyFinished() {
        ThreadUtils.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                listener.onScanEnd();
            }
        });
    }

    /**
     * Sets the flag first so a running worker stops at its next check; removeCallbacks only drops
     * the Runnable while it is still queued.
     */
    public void stop() {
        cancelled = true;
        ThreadUtils.getWorkHandler().removeCallbacks(scanTask);
        // The controller is destroyed even when no scan is running.
        ScanController.getInstance(context).destroy();
    }

    /**
     * All callbacks arrive on the main thread; onProgress and onPhaseEnd get a phase number from 0
     * to 3, and onPhaseProgress gets the overall 0 to 100 value.
     */
    public interface ScanListener {
        void onScanStart();

        void onPhaseEnd(int phase);

        void onPhaseProgress(int progress);

        void onThreatFound(VirusItem threatItem);

        void onProgress(int progress);

        void onScanEnd();
    }
}
