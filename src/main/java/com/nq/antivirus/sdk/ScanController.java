/*
 * Runs the SDK's virus scans. Each public scan takes scanLock, registers a fresh CloudScan as
 * current through begin, builds ScanResultItems with newItem and passes them to run. run posts the
 * cloud request to a private HandlerThread and blocks on the scan's latch. CloudScan collects
 * CloudScanner's finish code and handler messages, and its latch opens on message 1205, on a start
 * failure, or when destroy runs on another thread. report then turns the marked items into
 * IScanCallBack calls; init sets AppContext and copies the virus database, and the scans do not
 * check that it ran.
 */
package com.nq.antivirus.sdk;

import android.accounts.NetworkErrorException;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.netqin.codec.ManifestEncoder;
import com.nq.antivirus.sdk.cloud.CloudScanner;
import com.nq.antivirus.sdk.cloud.ScanResultItem;
import com.nq.antivirus.sdk.core.IScanCallBack;
import com.nq.antivirus.sdk.core.VirusInfo;
import com.nq.antivirus.sdk.progress.ProgressListener;
import com.nq.antivirus.sdk.stat.HeartBeatJobService;
import com.nq.antivirus.sdk.stat.HeartBeatService;
import com.nq.antivirus.sdk.util.AVLog;
import com.nq.antivirus.sdk.util.FileEntry;
import com.nq.antivirus.sdk.util.FileQueue;
import com.nq.antivirus.sdk.util.PackageListUtil;
import com.nq.antivirus.sdk.util.VirusDb;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

/**
 * The SDK's entry. The scans block the calling thread (never the main one: the cloud replies
 * arrive on the main looper): they gather the apps or APK files, send them to the cloud scan
 * (CloudScanner, type 16) and report each verdict to the IScanCallBack. One scan runs at a time;
 * destroy() cancels it and releases its caller.
 */
public class ScanController {
	/** The first heartbeat comes a minute after init, then every 24 hours. */
	private static final long FIRST_HEARTBEAT_MS = 60 * 1000L;

	/**
	 * Created by the first getInstance; later calls ignore their context argument.
	 */
	private static ScanController instance;

	/**
	 * init replaces this while holding the object's monitor, and scans read it under scanLock, a
	 * different lock; volatile makes the new value visible across the two.
	 */
	private volatile Context context;
	/**
	 * Serialises the three scan methods: a second caller waits until the running scan has reported
	 * or has been cancelled.
	 */
	private final Object scanLock = new Object();
	/**
	 * Created by run on first use and reused by later scans; it is recreated only when it is no
	 * longer alive.
	 */
	private HandlerThread cloudThread;
	/**
	 * Only the latest scan can be cancelled, because begin replaces this. A finished scan stays
	 * here, so a later destroy only touches that finished scan.
	 */
	private volatile CloudScan current;
	/**
	 * Makes repeated init calls schedule the heartbeat once.
	 */
	private boolean heartbeatStarted = false;

	private ScanController(Context context) {
		this.context = context.getApplicationContext();
	}

	public static synchronized ScanController getInstance(Context context) {
		if (instance == null)
			instance = new ScanController(context);
		return instance;
	}

	/**
	 * Sets the SDK's context (the application's when given), copies the virus database and starts
	 * the heartbeat (once, and only with an application). Safe to repeat. Answers 0, or ERR_TYPE_LOAD_FUNC_FAIL when the
	 * database can't be copied.
	 */
	public synchronized int init(Application application, boolean debug) {
		AppContext.debugMode = debug;
		// Without an application, the constructor's application context stays in use and
		// AppContext receives a null Application.
		if (application != null)
			context = application;
		AppContext.set(application, context);
		try {
			// The copy runs on every init. A failure returns before the heartbeat block, leaving
			// heartbeatStarted false, so a later successful init still schedules the heartbeat.
			VirusDb.copyVirusDbFromAssets(context);
		} catch (IOException e) {
			AVLog.e("ScanController", e);
			return IScanCallBack.ERR_TYPE_LOAD_FUNC_FAIL;
		}
		if (application != null && !heartbeatStarted) {
			heartbeatStarted = true;
			// HeartBeatService schedules the heartbeat only when addAlarm answers false.
			if (!HeartBeatJobService.addAlarm(context, FIRST_HEARTBEAT_MS))
				HeartBeatService.scheduleUpdate(context, FIRST_HEARTBEAT_MS);
		}
		return 0;
	}

	/** Scans every installed app: onScanStart(n), onScanItemStart(package, 1..n), then the verdicts. */
	public void scanApps(IScanCallBack callBack) {
		synchronized (scanLock) {
			// begin runs inside scanLock, so current names the scan that holds the lock, not one
			// still waiting for it.
			CloudScan scan = begin();
			PackageManager pm = context.getPackageManager();
			List<PackageInfo> packages = PackageListUtil.getInstalledPackages(context);
			ArrayList<ScanResultItem> items = new ArrayList<ScanResultItem>();
			// All packages get onScanItemStart before any cloud work, so positions run 1..n in
			// list order.
			callBack.onScanStart(packages.size());
			for (PackageInfo p : packages) {
				// A cancel returns here without onScanEnd, keeping destroy's promise of no further
				// callbacks.
				if (scan.cancelled)
					return;
				// Ids are 0-based and positions are 1-based: the third package gets id "2" and
				// position 3.
				callBack.onScanItemStart(p.packageName, items.size() + 1);
				items.add(newItem(items.size(), p.packageName, p.applicationInfo.loadLabel(pm).toString(),
						p.applicationInfo.publicSourceDir, true));
			}
			report(scan, items, false, callBack);
		}
	}

	/**
	 * Scans the files under root. The APKs go to the cloud; other files have no verdict to find
	 * and end clean at once.
	 */
	public void scanFiles(File root, IScanCallBack callBack) {
		synchronized (scanLock) {
			CloudScan scan = begin();
			PackageManager pm = context.getPackageManager();
			ArrayList<ScanResultItem> apks = new ArrayList<ScanResultItem>();
			// onScanStart receives FileQueue.countFiles' answer for the root, while the positions
			// below count only polled entries that are not directories.
			callBack.onScanStart(FileQueue.countFiles(root.getAbsolutePath(), false));
			FileQueue queue = new FileQueue();
			queue.addPath(root.getAbsolutePath());
			int position = 0;
			while (queue.hasPending()) {
				if (scan.cancelled)
					return;
				FileEntry entry = queue.poll();
				// Directories get no position and no callback.
				if (entry.isDirectory)
					continue;
				callBack.onScanItemStart(entry.path, ++position);
				File file = new File(entry.path);
				// The suffix test ignores case, so "Game.APK" is also sent to the cloud.
				if (file.getName().toLowerCase().endsWith(".apk")) {
					PackageInfo info = pm.getPackageArchiveInfo(entry.path, 0);
					// When the archive can't be parsed, the file name is used as the package name.
					String pkg = info != null ? info.packageName : file.getName();
					// installed=false makes newItem read the signature from the file and leaves
					// the per-package cache untouched.
					apks.add(newItem(apks.size(), pkg, file.getName(), entry.path, false));
				} else {
					// A non-APK file ends at once as clean with no VirusInfo, before the cloud
					// pass.
					callBack.onScanItemEnd(entry.path, false, null);
				}
			}
			// files=true makes report key each verdict by path and build file-type VirusInfo.
			report(scan, apks, true, callBack);
		}
	}

	/** The installed app's verdict: a VirusInfo when the cloud flags it, else (or on failure) null. */
	public VirusInfo scanApp(String packageName) {
		synchronized (scanLock) {
			// scanApp also registers as current, so destroy can release it too; it reports only
			// through its return value.
			CloudScan scan = begin();
			PackageManager pm = context.getPackageManager();
			ScanResultItem item;
			try {
				PackageInfo p = pm.getPackageInfo(packageName, 0);
				item = newItem(0, packageName, p.applicationInfo.loadLabel(pm).toString(),
						p.applicationInfo.publicSourceDir, true);
			} catch (PackageManager.NameNotFoundException e) {
				// An unknown package answers null, the same as a clean app.
				return null;
			}
			ArrayList<ScanResultItem> items = new ArrayList<ScanResultItem>();
			items.add(item);
			return run(scan, items) == 0 && isVirus(item) ? toVirusInfo(item, false) : null;
		}
	}

	/** Cancels the running scan; its caller returns at once without further callbacks. */
	public void destroy() {
		// current is read once into a local because a new scan may replace it meanwhile.
		CloudScan scan = current;
		if (scan != null) {
			// cancelled is set before the latch opens, so the released caller sees it and returns
			// without callbacks.
			scan.cancelled = true;
			CloudScanner scanner = scan.scanner;
			// scanner is still null when the posted request hasn't run yet; that runnable then
			// sees cancelled and does nothing.
			if (scanner != null)
				scanner.cancel();
			// Counting down an open latch has no further effect, so a second destroy, or one after
			// the end, changes nothing.
			scan.done.countDown();
		}
	}

	private CloudScan begin() {
		// A fresh CloudScan per scan gives each scan its own latch and flags, so one scan's state
		// never carries into the next.
		CloudScan scan = new CloudScan();
		current = scan;
		return scan;
	}

	/**
	 * The item as the cloud request wants it. An installed app's signature block is cached under
	 * its package name, as the request builder does; a file's is read from the file.
	 */
	private ScanResultItem newItem(int id, String pkg, String name, String path, boolean installed) {
		ScanResultItem item = new ScanResultItem();
		item.setId(String.valueOf(id));
		item.setName(name);
		item.setPackageName(pkg);
		item.setInstallPath(path);
		item.setInstallTime(CloudScanner.getFileDate(path));
		// The manifest is extracted through a scratch folder "xml/" under the app's files dir.
		item.setManifest(ManifestEncoder.extractManifest(path, context.getFilesDir() + "/xml/", "AndroidManifest.xml"));
		// The cache file is files/<pkg>, keyed by package name alone.
		String cachePath = context.getFilesDir().getAbsolutePath() + "/" + pkg;
		byte[] cert = installed ? CloudScanner.readFileBytes(cachePath) : null;
		// A missing or empty cache falls back to the .RSA entry of the APK; only installed apps
		// write the block back.
		if (cert == null || cert.length == 0) {
			cert = CloudScanner.readCertificate(path, ".RSA");
			if (installed && cert != null && cert.length > 0)
				CloudScanner.writeFile(cachePath, cert);
		}
		item.setCert(cert);
		return item;
	}

	/** Runs the cloud scan of the items and reports each one's verdict, or the error. */
	private void report(CloudScan scan, ArrayList<ScanResultItem> items, boolean files, IScanCallBack callBack) {
		// An empty list skips the cloud and counts as success: onScanCloudEnd gets an empty list
		// and the scan ends.
		int error = items.isEmpty() ? 0 : run(scan, items);
		// A cancelled scan returns silently even when the cloud reply arrived.
		if (scan.cancelled)
			return;
		// On error no item gets onScanItemEnd; only onScanError and then onScanEnd are called.
		if (error != 0) {
			callBack.onScanError(error);
			callBack.onScanEnd();
			return;
		}
		ArrayList<VirusInfo> viruses = new ArrayList<VirusInfo>();
		for (ScanResultItem item : items) {
			boolean virus = isVirus(item);
			VirusInfo info = virus ? toVirusInfo(item, files) : null;
			if (virus)
				viruses.add(info);
			// Apps are keyed by package name and files by path, matching what onScanItemStart
			// received.
			callBack.onScanItemEnd(files ? item.getInstallPath() : item.getPackageName(), virus, info);
		}
		callBack.onScanCloudEnd(viruses);
		callBack.onScanEnd();
	}

	/**
	 * Hands the items to CloudScanner on the controller's own looper thread (its handlers bind to
	 * the thread that creates it) and waits for the end. Answers 0 or an IScanCallBack error code.
	 */
	private int run(final CloudScan scan, final ArrayList<ScanResultItem> items) {
		if (cloudThread == null || !cloudThread.isAlive()) {
			cloudThread = new HandlerThread("ScanController");
			cloudThread.start();
		}
		// scan is the handler's callback, so CloudScanner's messages sent to resultHandler reach
		// CloudScan.handleMessage on cloudThread.
		final Handler resultHandler = new Handler(cloudThread.getLooper(), scan);
		resultHandler.post(new Runnable() {
			@Override
			public void run() {
				// destroy may have run between the post and this runnable.
				if (scan.cancelled)
					return;
				CloudScanner scanner = CloudScanner.getInstance(context);
				scan.scanner = scanner;
				scanner.setSuspectList(items);
				try {
					scanner.start(scan, 16, resultHandler);
				} catch (NetworkErrorException e) {
					// start has released the scanner, which sends the end message
					scan.error = IScanCallBack.ERR_CLOUD_NO_NET;
				} catch (RuntimeException e) {
					AVLog.e("ScanController", e);
					scan.done.countDown();
				}
			}
		});
		try {
			// Blocks the caller with no timeout until 1205, a start failure or destroy.
			scan.done.await();
		} catch (InterruptedException e) {
			// An interrupt counts as a cancel, and the interrupt flag is restored for the caller.
			Thread.currentThread().interrupt();
			scan.cancelled = true;
		}
		// succeeded outranks any error code: a 1201 means the verdicts were parsed.
		if (scan.succeeded)
			return 0;
		// Only the no-net and server codes pass through. Any other code, including 0 without a
		// 1201, becomes ERR_CLOUD.
		return scan.error == IScanCallBack.ERR_CLOUD_NO_NET || scan.error == IScanCallBack.ERROR_TYPE_SERVER
				? scan.error : IScanCallBack.ERR_CLOUD;
	}

	/** The cloud flags an app with security 10; an item the reply left out has no code. */
	private static boolean isVirus(ScanResultItem item) {
		try {
			// A result code that isn't a number makes isAcknowledged throw, and the item counts as
			// clean.
			return item.isAcknowledged();
		} catch (NumberFormatException e) {
			return false;
		}
	}

	private static VirusInfo toVirusInfo(ScanResultItem item, boolean file) {
		VirusInfo info = new VirusInfo();
		info.packageName = item.getPackageName();
		info.appName = item.getName();
		info.filePath = item.getInstallPath();
		info.virusName = item.getVirusName();
		info.category = item.getExtraInfo();
		info.description = item.getDescription();
		info.desc = item.getReason();
		// File verdicts also carry the bare file name; app verdicts leave fileName unset.
		if (file) {
			info.fileName = new File(item.getInstallPath()).getName();
			info.fileType = VirusInfo.FILE_TYPE_FILE;
		} else {
			info.fileType = VirusInfo.FILE_TYPE_APP;
		}
		return info;
	}

	/**
	 * One cloud scan's end as CloudScanner reports it: onFinish carries the error, message 1201 the
	 * parsed verdicts, and 1205 always comes last.
	 */
	private static class CloudScan implements ProgressListener, Handler.Callback {
		/**
		 * Opened once, by whichever comes first: 1205, a start failure or destroy.
		 */
		final CountDownLatch done = new CountDownLatch(1);
		/**
		 * Set on cloudThread and read by destroy on another thread.
		 */
		volatile CloudScanner scanner;
		volatile boolean cancelled = false;
		volatile boolean succeeded = false;
		volatile int error = 0;

		@Override
		public void onProgress(int downloaded) {
		}

		@Override
		public void onFinish(int errorCode) {
			// Only the last finish code is kept.
			error = errorCode;
		}

		@Override
		public boolean handleMessage(Message msg) {
			// Messages with any other code are consumed and ignored.
			if (msg.what == 1201)
				succeeded = true;
			else if (msg.what == 1205)
				done.countDown();
			return true;
		}
	}
}
