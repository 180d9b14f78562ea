/*
 * Scan and clean each run on a new thread and feed results to one listener. A bound client calls
 * setScanListener and then startScan. scan fills scannedApps and totalSize, which cleanJunk reads
 * later, so a clean before any scan has nothing to delete. The working flag allows one job at a
 * time. post picks the listener when each callback is delivered, not when it is queued, so a
 * listener set mid-scan still gets the rest.
 */
package com.xyz.clean.master.service;

import android.app.Service;
import android.app.usage.StorageStats;
import android.app.usage.StorageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Binder;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Process;
import android.os.storage.StorageManager;

import com.xyz.clean.master.model.AppItem;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Junk scanner bound by CleanerActivity. The scan walks the installed user apps on a worker thread
 * and measures each one from what Android lets this app read: the package's storage stats when
 * usage access is granted, otherwise its APK file and the cache folders this app can reach. The
 * clean deletes what this app may delete in those cache folders. Every callback arrives on the main
 * thread.
 */
public class CleanerService extends Service {

    private final IBinder binder = new CleanerBinder();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Read by post at delivery time; while it is null, queued callbacks are dropped.
     */
    private volatile ScanListener scanListener;
    /**
     * Guarded by its own monitor. scan replaces the contents only after every app is measured, and
     * clean copies them, so a clean never sees a half-filled list.
     */
    private final List<AppItem> scannedApps = new ArrayList<>();
    /**
     * Sum of the cache bytes from the last scan; clean lowers it to what it could not free.
     */
    private volatile long totalSize;
    /**
     * Set before each worker thread starts and cleared when its job returns; startScan and
     * cleanJunk return at once while it is true.
     */
    private volatile boolean working;

    public class CleanerBinder extends Binder {
        public CleanerService getService() {
            return CleanerService.this;
        }
    }

    public interface ScanListener {
        void onScanStarted(Context context);

        void onScanProgress(Context context, int progress, int max, AppItem current);

        void onScanFinished(Context context, List<AppItem> list);

        void onCleanAnimationEnd(Context context);

        void onSizeUpdated(long progress, long totalSize);

        void onServiceState(Context context, boolean connected);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    /**
     * The last client is gone: later callbacks are dropped.
     */
    @Override
    public boolean onUnbind(Intent intent) {
        // The field is cleared before the notice, so callbacks still queued find null. Returning
        // false means onRebind is not called on a later bind, so the next client must call
        // setScanListener again.
        ScanListener listener = scanListener;
        scanListener = null;
        if (listener != null) {
            listener.onServiceState(this, false);
        }
        return false;
    }

    /**
     * The new listener is told at once that it is connected; passing null just detaches the
     * current one.
     */
    public void setScanListener(ScanListener listener) {
        scanListener = listener;
        if (listener != null) {
            listener.onServiceState(this, true);
        }
    }

    public long getTotalSize() {
        return totalSize;
    }

    /**
     * Ignored while a scan or clean is running.
     */
    public void startScan() {
        if (working) return;
        working = true;
        new Thread(new Runnable() {
            @Override
            public void run() {
                scan();
                working = false;
            }
        }).start();
    }

    /**
     * Deletes the scanned apps' reachable cache files, reporting the bytes freed after each app, then
     * calls onCleanAnimationEnd.
     */
    public void cleanJunk() {
        if (working) return;
        working = true;
        new Thread(new Runnable() {
            @Override
            public void run() {
                clean();
                working = false;
            }
        }).start();
    }

    private void scan() {
        post(new Callback() {
            public void call(ScanListener listener) {
                listener.onScanStarted(CleanerService.this);
            }
        });
        // The FLAG_SYSTEM test drops preinstalled system apps, including updated ones, which keep
        // that flag.
        PackageManager pm = getPackageManager();
        List<ApplicationInfo> apps = new ArrayList<>();
        for (ApplicationInfo info : pm.getInstalledApplications(0)) {
            if ((info.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
                apps.add(info);
            }
        }
        final List<AppItem> result = new ArrayList<>();
        // Reset before the loop, so getTotalSize during a scan reads the running sum.
        totalSize = 0;
        final int max = apps.size();
        for (int i = 0; i < max; i++) {
            ApplicationInfo info = apps.get(i);
            // Only the cache part adds to totalSize. For example, a 40 MB app with 3 MB of cache
            // adds 3 MB.
            long[] sizes = measure(info);
            final AppItem item = new AppItem(info.packageName, String.valueOf(info.loadLabel(pm)),
                    info.loadIcon(pm), sizes[0], sizes[1], 0, true);
            result.add(item);
            totalSize += sizes[1];
            // Copied into a final local because the callback runs later on the main thread, after
            // i has moved on. Progress runs from 1 to max, so the last report equals max.
            final int progress = i + 1;
            post(new Callback() {
                public void call(ScanListener listener) {
                    listener.onScanProgress(CleanerService.this, progress, max, item);
                }
            });
        }
        synchronized (scannedApps) {
            scannedApps.clear();
            scannedApps.addAll(result);
        }
        post(new Callback() {
            public void call(ScanListener listener) {
                listener.onScanFinished(CleanerService.this, result);
            }
        });
    }

    private void clean() {
        List<AppItem> apps;
        synchronized (scannedApps) {
            // A snapshot taken under the lock, so the long deletion loop below runs without
            // holding it.
            apps = new ArrayList<>(scannedApps);
        }
        // Read once, so every progress report uses the same denominator.
        final long total = totalSize;
        long freed = 0;
        for (AppItem item : apps) {
            for (File dir : cacheDirs(item.getPackageName())) {
                freed += deleteContents(dir);
            }
            // A report is sent after every app, even one that freed nothing. It is capped because
            // freed bytes can pass the scanned estimate: 5 MB freed against a 4 MB total reports 4
            // MB of 4 MB.
            final long done = Math.min(freed, total);
            post(new Callback() {
                public void call(ScanListener listener) {
                    listener.onSizeUpdated(done, total);
                }
            });
        }
        // Never negative: a 4 MB total with 5 MB freed leaves 0.
        totalSize = Math.max(0, total - freed);
        post(new Callback() {
            public void call(ScanListener listener) {
                listener.onCleanAnimationEnd(CleanerService.this);
            }
        });
    }

    /**
     * @return {app size, cache size} in bytes
     */
    private long[] measure(ApplicationInfo info) {
        // StorageStatsManager exists from API 26. For other packages, queryStatsForPackage throws
        // without usage access, and the catch then falls through to the file walk.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            try {
                StorageStatsManager manager = (StorageStatsManager) getSystemService(Context.STORAGE_STATS_SERVICE);
                StorageStats stats = manager.queryStatsForPackage(StorageManager.UUID_DEFAULT,
                        info.packageName, Process.myUserHandle());
                // StorageStats counts cache bytes inside data bytes, so here the cache also
                // appears in the app size.
                return new long[]{stats.getAppBytes() + stats.getDataBytes(), stats.getCacheBytes()};
            } catch (Exception e) {
                // No usage access, or no stats for this package: measure the files instead.
            }
        }
        long cache = 0;
        for (File dir : cacheDirs(info.packageName)) {
            cache += sizeOf(dir);
        }
        // The fallback app size is the APK length plus the reachable cache: a 20 MB APK with 2 MB
        // of cache gives {22 MB, 2 MB}. A null sourceDir counts as 0.
        long apk = info.sourceDir != null ? new File(info.sourceDir).length() : 0;
        return new long[]{apk + cache, cache};
    }

    private List<File> cacheDirs(String packageName) {
        List<File> dirs = new ArrayList<>();
        // Only this app's own internal cache is added. For every package, the external
        // Android/data path is tried, and if it is missing or unreadable it counts as 0.
        if (getPackageName().equals(packageName)) {
            dirs.add(getCacheDir());
        }
        dirs.add(new File(Environment.getExternalStorageDirectory(), "Android/data/" + packageName + "/cache"));
        return dirs;
    }

    /**
     * listFiles returns null for a plain file, a missing path or an unreadable folder, so those
     * add their file length or 0 instead of failing.
     */
    private static long sizeOf(File file) {
        File[] children = file.listFiles();
        if (children == null) {
            return file.isFile() ? file.length() : 0;
        }
        long size = 0;
        for (File child : children) {
            size += sizeOf(child);
        }
        return size;
    }

    /**
     * @return the bytes of the files actually deleted under dir; dir itself stays
     */
    private static long deleteContents(File dir) {
        File[] children = dir.listFiles();
        if (children == null) {
            return 0;
        }
        long freed = 0;
        for (File child : children) {
            if (child.isDirectory()) {
                freed += deleteContents(child);
                // Removes the emptied folder itself. Its result is ignored, and the folder adds no
                // bytes to freed.
                child.delete();
            } else {
                // The length is read before delete, because a deleted file reports 0. Only deletes
                // that succeed are counted.
                long length = child.length();
                if (child.delete()) {
                    freed += length;
                }
            }
        }
        return freed;
    }

    private interface Callback {
        void call(ScanListener listener);
    }

    /**
     * All listener calls go through here onto the main looper, in the order they were posted.
     */
    private void post(final Callback callback) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                ScanListener listener = scanListener;
                if (listener != null) {
                    callback.call(listener);
                }
            }
        });
    }
}
