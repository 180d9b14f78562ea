/*
 * Each test starts from fresh engine singletons, a running CloudServer and one installed package.
 * It then drives a scan, the heartbeat job, the database copy or an HTTP post, idling the
 * Robolectric main looper by hand because replies and scheduling arrive there. In the scan tests
 * the scan blocks on a worker while the test thread idles the looper, and Recorder keeps the
 * callbacks in order.
 */
package com.nq.antivirus.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.res.AssetManager;
import android.net.ConnectivityManager;
import android.os.Looper;


import cloud.stub.CloudServer;

import com.sun.net.httpserver.HttpServer;

import com.nq.antivirus.sdk.cloud.CloudScanner;
import com.nq.antivirus.sdk.core.IScanCallBack;
import com.nq.antivirus.sdk.core.VirusInfo;
import com.nq.antivirus.sdk.nqhttp.NqHttpCallback;
import com.nq.antivirus.sdk.nqhttp.NqHttpTransaction;
import com.nq.antivirus.sdk.stat.HeartBeatJobService;
import com.nq.antivirus.sdk.stat.LogUploader;
import com.nq.antivirus.sdk.util.NQSPFManager;
import com.nq.antivirus.sdk.util.VirusDb;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicReference;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** The engine's jobs, run as the app runs them: a blocking scan on a worker, the cloud stand-in up. */
@RunWith(RobolectricTestRunner.class)
public class ScanControllerTest {
	private Application app;
	private CloudServer server;
	private ScanController controller;

	@Before
	public void setUp() throws Exception {
		// Clears each class's static instance field so that no singleton carries state over from
		// an earlier test.
		for (Class<?> c : new Class<?>[] {ScanController.class, CloudScanner.class, NQSPFManager.class, LogUploader.class})
			reset(c);
		app = RuntimeEnvironment.getApplication();
		server = CloudServer.start(app);
		// Writes a real archive to the files folder, so the installed package has an actual file
		// at its sourceDir.
		install("com.test.malware", "Malware", apk(new File(app.getFilesDir(), "malware.apk"), new byte[] {1, 2, 3}));
		controller = ScanController.getInstance(app);
		assertEquals(0, controller.init(app, false));
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void cloudFailuresEndTheScanWithTheSdkCode() throws Exception {
		server.stop();
		Recorder rec = new Recorder();
		offMain(() -> controller.scanApps(rec));
		// The error must be the second-to-last callback and onScanEnd the last, with no
		// onScanItemEnd at all.
		assertEquals("error " + IScanCallBack.ERROR_TYPE_SERVER, rec.events.get(rec.events.size() - 2));
		assertEquals("end", rec.events.get(rec.events.size() - 1));
		assertTrue(rec.ended.isEmpty());

		// With no active network, the next scan must report ERR_CLOUD_NO_NET instead of the server
		// error.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		Recorder offline = new Recorder();
		offMain(() -> controller.scanApps(offline));
		assertEquals("error " + IScanCallBack.ERR_CLOUD_NO_NET, offline.events.get(offline.events.size() - 2));
	}

	@Test
	public void destroyReleasesTheWaitingCaller() throws Exception {
		final Recorder rec = new Recorder();
		// Uses a plain thread instead of offMain, so the main looper stays idle and the cloud
		// reply is never delivered.
		Thread scan = new Thread(() -> controller.scanApps(rec));
		scan.start();
		// the reply waits on the main looper, which this test doesn't run yet
		long until = System.currentTimeMillis() + 20000;
		// Polls for up to 20 s for onScanItemStart on the installed package.
		while (!rec.events.contains("item com.test.malware") && System.currentTimeMillis() < until)
			Thread.sleep(10);
		// A further 200 ms lets the worker move on from the item callback before destroy is
		// called.
		Thread.sleep(200);
		controller.destroy();
		scan.join(5000);
		// destroy must free the blocked worker within 5 s.
		assertFalse(scan.isAlive());
		// Running the queued main-thread work now must still produce no item end and no onScanEnd.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(rec.ended.isEmpty());
		assertFalse(rec.events.contains("end"));
	}

	@Test
	public void heartbeatRecordsEvent104AndUploadsTheLog() throws Exception {
		JobScheduler scheduler = (JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE);
		// Lets the scheduling queued during init run before the pending job is read.
		shadowOf(Looper.getMainLooper()).idle();
		// Job 1 first waits 60000 ms, which is one minute.
		assertEquals(60000L, scheduler.getPendingJob(1).getMinLatencyMillis());

		// A true result from onStartJob means the job keeps working after the call returns.
		assertTrue(Robolectric.buildService(HeartBeatJobService.class).create().get().onStartJob(null));
		long until = System.currentTimeMillis() + 20000;
		// Idles the looper while polling, for up to 20 s, until the server has received a log
		// record.
		while (server.getLogRecords().isEmpty() && System.currentTimeMillis() < until) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		List<String> records = server.getLogRecords();
		assertEquals(1, records.size());
		assertTrue(records.get(0), records.get(0).startsWith("104||"));
		// After the run, job 1 waits 86400000 ms, which is one day.
		assertEquals(86400000L, scheduler.getPendingJob(1).getMinLatencyMillis());
	}

	@Test
	public void aTwoDigitDatabaseVersionReplacesASingleDigitOne() throws Exception {
		File zip = new File(app.getFilesDir(), "db10.zip");
		try (ZipOutputStream z = new ZipOutputStream(new FileOutputStream(zip))) {
			for (String name : new String[] {"version.txt", "nqvirus.db", "extra.db", "cfg.db", "nqandroidvirus.db", "mnqvirus.db", "nqwhitelist.db"}) {
				z.putNextEntry(new ZipEntry("assets/virusdb/" + name));
				z.write("10".getBytes());
			}
		}
		// An AssetManager over the zip, returned by the wrapped context, makes the zip's entries
		// the assets VirusDb copies from.
		final AssetManager assets = new AssetManager();
		assets.addAssetPath(zip.getPath());
		// The test passes only if 10 counts as newer than 9, which a string comparison would
		// reverse, since "9" sorts after "10".
		NQSPFManager.getInstance(app).configStore.setString(NQSPFManager.EnumConfigKey.virusDBVer, "9");
		VirusDb.copyVirusDbFromAssets(new ContextWrapper(app) {
			@Override public AssetManager getAssets() { return assets; }
		});
		assertEquals("10", NQSPFManager.getInstance(app).configStore.getString(NQSPFManager.EnumConfigKey.virusDBVer));
		assertEquals("10", new String(Files.readAllBytes(new File(app.getFilesDir(), "virusdb/nqvirus.db").toPath())));
	}

	@Test
	public void aCancelledPostLeavesTheNextPostItsReply() throws Exception {
		final CountDownLatch go = new CountDownLatch(1);
		// Port 0 lets the system pick a free port, which is read back below to build the URLs.
		HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		http.setExecutor(Executors.newCachedThreadPool());
		http.createContext("/", ex -> {
			try {
				// Holds every request until go opens, so both posts are in flight before either is
				// answered; /old then answers at once and /new 500 ms later.
				go.await();
				Thread.sleep(ex.getRequestURI().getPath().equals("/old") ? 0 : 500);
			} catch (InterruptedException e) {
				return;
			}
			ex.sendResponseHeaders(200, 2);
			ex.getResponseBody().write("ok".getBytes());
			ex.close();
		});
		http.start();
		// Synchronized because the callback may run on a thread other than the test's.
		final List<String> got = Collections.synchronizedList(new ArrayList<String>());
		NqHttpTransaction tx = new NqHttpTransaction(app, new NqHttpCallback() {
			@Override public void onComplete(int result, byte[] data) { got.add(result + " " + new String(data)); }
			@Override public void onRecvProgress(long bytes) {}
			@Override public void onSendProgress(long bytes) {}
			@Override public void onContentLength(long l) {}
		});
		String base = "http://127.0.0.1:" + http.getAddress().getPort();
		tx.post(base + "/old", new byte[] {1});
		tx.cancel();
		tx.post(base + "/new", new byte[] {2});
		// Releases both requests only after the cancel and the second post.
		go.countDown();
		for (long until = System.currentTimeMillis() + 10000; got.isEmpty() && System.currentTimeMillis() < until; Thread.sleep(10))
			shadowOf(Looper.getMainLooper()).idle();
		http.stop(0);
		// The only completion seen must carry result 0 and the body ok.
		assertEquals(Arrays.asList("0 ok"), got);
	}

	/** Runs the blocking call on a worker while the main looper delivers the cloud replies. */
	static void offMain(Runnable call) throws Exception {
		// Keeps the worker's exception so it can be rethrown on the test thread, where JUnit sees
		// it.
		AtomicReference<Throwable> failure = new AtomicReference<>();
		Thread t = new Thread(() -> {
			try {
				call.run();
			} catch (Throwable e) {
				failure.set(e);
			}
		});
		t.start();
		long until = System.currentTimeMillis() + 30000;
		while (t.isAlive()) {
			assertTrue("scan still running", System.currentTimeMillis() < until);
			// Delivers main-thread work, such as cloud replies, every 10 ms while the worker runs.
			shadowOf(Looper.getMainLooper()).idle();
			t.join(10);
		}
		if (failure.get() != null)
			throw new AssertionError(failure.get());
	}

	static void reset(Class<?> c) throws Exception {
		// Needs a field named instance, and f.set(null, null) treats it as static.
		Field f = c.getDeclaredField("instance");
		f.setAccessible(true);
		f.set(null, null);
	}

	private void install(String pkg, String label, File apk) {
		PackageInfo p = new PackageInfo();
		p.packageName = pkg;
		p.versionCode = 3;
		p.versionName = "1.2";
		p.applicationInfo = new ApplicationInfo();
		p.applicationInfo.packageName = pkg;
		p.applicationInfo.nonLocalizedLabel = label;
		// Both source paths point at the written archive, the file read for this package.
		p.applicationInfo.sourceDir = p.applicationInfo.publicSourceDir = apk.getAbsolutePath();
		// Registers the package with Robolectric's package manager, so a scan finds it among the
		// installed apps.
		shadowOf(app.getPackageManager()).installPackage(p);
	}

	/** An APK-shaped archive with a manifest entry and the given signature block. */
	static File apk(File f, byte[] cert) throws IOException {
		f.getParentFile().mkdirs();
		try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(f))) {
			zip.putNextEntry(new ZipEntry("AndroidManifest.xml"));
			zip.write(new byte[] {3, 0, 8, 0});
			zip.putNextEntry(new ZipEntry("META-INF/CERT.RSA"));
			zip.write(cert);
		}
		return f;
	}

	static class Recorder implements IScanCallBack {
		/**
		 * Synchronized because callbacks arrive from the worker while the test thread reads the
		 * list.
		 */
		final List<String> events = Collections.synchronizedList(new ArrayList<String>());
		final List<String> ended = new ArrayList<>();

		@Override public void onScanStart(int n) { events.add("start " + n); }
		@Override public void onScanItemStart(String name, int i) { events.add("item " + name); }
		/**
		 * Item ends go to ended instead of events, so events holds only start, item, cloud-end,
		 * end and error entries, in order.
		 */
		@Override public void onScanItemEnd(String name, boolean virus, VirusInfo info) { ended.add(name); }
		@Override public void onScanCloudEnd(ArrayList<VirusInfo> list) { events.add("cloudEnd " + list.size()); }
		@Override public void onScanEnd() { events.add("end"); }
		@Override public void onScanError(int code) { events.add("error " + code); }
	}
}
