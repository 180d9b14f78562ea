/*
 * Exercises the cloud scan protocol without a network. UploadRequest turns a device record and a
 * list of ScanResultItem into XML or a framed byte request, and CloudResponseParser applies a
 * reply's XML to the same items. ResultStore is then queried for the verdicts that parse cached.
 * Every test gets a newly built CloudScanner, since setUp clears its static instance field before
 * getInstance. The item helper gives each item the install path /data/app/<package>.apk, which the
 * path and cache assertions rely on.
 */
package com.nq.antivirus.sdk.cloud.response;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ContentValues;
import android.provider.Settings;

import com.netqin.codec.DataEncoder;
import com.nq.antivirus.sdk.cloud.CloudScanner;
import com.nq.antivirus.sdk.cloud.ResultStore;
import com.nq.antivirus.sdk.cloud.ScanResultItem;
import com.nq.antivirus.sdk.core.ScanIdStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;

import javax.xml.parsers.DocumentBuilderFactory;

/** The cloud protocol's rules: the request UploadRequest builds, the reply parsing and the verdict cache. */
@RunWith(RobolectricTestRunner.class)
public class CloudProtocolTest {
	private Application app;
	private CloudScanner scanner;

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		// Clearing the singleton by reflection makes getInstance build a new scanner around this
		// test's Application instead of returning one made in an earlier test.
		java.lang.reflect.Field f = CloudScanner.class.getDeclaredField("instance");
		f.setAccessible(true);
		f.set(null, null);
		scanner = CloudScanner.getInstance(app);
		scanner.running = true;
	}

	@Test
	public void requestCarriesEveryItemAndItsCertificateByRef() throws Exception {
		// Setting this secure setting to 1 makes isUnknownSourceAllowed return true below, and the
		// ClientInfo attribute is later expected to carry that as "true".
		Settings.Secure.putInt(app.getContentResolver(), Settings.Secure.INSTALL_NON_MARKET_APPS, 1);
		ArrayList<ScanResultItem> items = new ArrayList<>();
		items.add(item(0, "a.one", new byte[] {1, 1}));
		items.add(item(1, "b.two", null));
		items.add(item(2, "c.three", new byte[] {3, 3, 3}));
		ContentValues device = new ContentValues();
		device.put("IMEI", "000000000000000");
		device.put("IMSI", "000000000000000");
		device.put("isAllowInstallOther", CloudScanner.isUnknownSourceAllowed(app));
		device.put("isRootPower", false);

		byte[] frame = new UploadRequest(scanner, device, items, app).buildRequestBytes();

		// The frame is a 16-byte header of four little-endian ints followed by an encoded body,
		// and only the body goes through DataEncoder.decode.
		ByteBuffer header = ByteBuffer.wrap(frame, 0, 16).order(ByteOrder.LITTLE_ENDIAN);
		assertArrayEquals(new int[] {5, 1, 1, 31}, new int[] {header.getInt(), header.getInt(), header.getInt(), header.getInt()});
		// The decoded body is a run of blocks, each prefixed by a little-endian int length: first
		// the request XML, then one block per certificate.
		ByteBuffer body = ByteBuffer.wrap(DataEncoder.decode(Arrays.copyOfRange(frame, 16, frame.length))).order(ByteOrder.LITTLE_ENDIAN);
		byte[] xml = new byte[body.getInt()];
		body.get(xml);
		Element request = DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(new ByteArrayInputStream(xml)).getDocumentElement();
		assertEquals("true", ((Element) request.getElementsByTagName("ClientInfo").item(0)).getAttribute("allowUnkownSource"));
		NodeList apks = request.getElementsByTagName("Apk");
		assertEquals(3, apks.getLength());
		Element third = (Element) apks.item(2);
		assertEquals("2", third.getAttribute("id"));
		assertEquals("c.three", third.getAttribute("pkgName"));
		assertEquals("/data/app/c.three.apk", third.getAttribute("installPath"));
		// DOM getAttribute returns an empty string for an empty attribute and for an absent one
		// alike, so this only checks that no local virus name is sent.
		assertEquals("", third.getAttribute("localScanVirusName"));
		// Certificate blocks are numbered only over items that have one. a.one's bytes are block 0
		// and b.two gets no File element, so c.three refers to block 1, and blocks[1] must hold
		// its {3, 3, 3}.
		assertEquals(0, ((Element) apks.item(1)).getElementsByTagName("File").getLength());
		assertEquals("1", ((Element) third.getElementsByTagName("File").item(0)).getAttribute("ref"));
		byte[][] blocks = new byte[2][];
		for (int i = 0; i < 2; i++) {
			blocks[i] = new byte[body.getInt()];
			body.get(blocks[i]);
		}
		assertArrayEquals(new byte[] {3, 3, 3}, blocks[1]);
		// No bytes may follow the two certificate blocks, so an extra block for the item without a
		// certificate would fail here.
		assertFalse(body.hasRemaining());
	}

	@Test
	public void replyFillsTheItemsByIdAndCachesTheirVerdicts() throws Exception {
		ArrayList<ScanResultItem> items = new ArrayList<>();
		items.add(item(0, "a.one", new byte[] {1}));
		items.add(item(1, "b.two", new byte[] {2}));
		for (ScanResultItem it : items)
			try (FileOutputStream out = new FileOutputStream(new File(app.getFilesDir(), it.getPackageName()))) {
				out.write(it.getCert());
			}
		// The Apk elements arrive out of list order (id 1 first), which shows items are matched by
		// id. Only b.two has a nonzero security value, a virus name and wanted='1'.
		String reply = "<?xml version='1.0'?><Reply><ScanInfo id='S-42'/>"
				+ "<Apk id='1' pkgName='b.two' security='10' virusName='Fam.B' rclass='Trojan' dclass='sms' wanted='1' part='1/2'>"
				+ "<Reason>sends SMS</Reason></Apk><Apk id='0' pkgName='a.one' security='0' wanted='0'/>"
				+ "<Report url='http://r.example/up'/><Apk-Wanted isNeed='1'/></Reply>";

		CloudResponseParser parser = new CloudResponseParser(scanner, reply.getBytes(StandardCharsets.UTF_8), app, items);
		parser.parse();

		ScanResultItem bad = items.get(1);
		assertTrue(bad.isAcknowledged());
		assertEquals("Fam.B", bad.getVirusName());
		assertEquals("Trojan", bad.getExtraInfo());
		assertEquals("sends SMS", bad.getReason());
		assertFalse(items.get(0).isAcknowledged());
		assertEquals("S-42", new ScanIdStore(app).getScanId());
		assertEquals("http://r.example/up", parser.getReportUrl());
		assertEquals("1", parser.getNeedFlag());
		assertEquals(Arrays.asList(bad), parser.takeUploadApks());

		ResultStore store = new ResultStore(app);
		// Lookups key on install path, package and certificate. With the last argument true, only
		// the flagged verdict comes back; with false, the clean a.one record is found too, with
		// result code 0.
		ScanResultItem cached = store.queryRecord("/data/app/b.two.apk", "b.two", "", new byte[] {2}, true);
		assertEquals("Fam.B", cached.getVirusName());
		assertNull(store.queryRecord("/data/app/a.one.apk", "a.one", "", new byte[] {1}, true));
		assertEquals("0", store.queryRecord("/data/app/a.one.apk", "a.one", "", new byte[] {1}, false).getResultCode());
		// another signer at the same path is another APK
		assertNull(store.queryRecord("/data/app/b.two.apk", "b.two", "", new byte[] {9}, false));
		store.close();
	}

	@Test
	public void anItemWithoutInstallTimeKeepsTheRequestWellFormed() throws Exception {
		ArrayList<ScanResultItem> items = new ArrayList<>();
		items.add(item(0, "a.one", new byte[] {1}));
		items.add(item(1, "b.two", new byte[] {2}));
		items.get(0).setInstallTime(null);
		ContentValues device = new ContentValues();
		device.put("IMEI", "000000000000000");
		device.put("IMSI", "000000000000000");
		device.put("isAllowInstallOther", false);
		device.put("isRootPower", false);

		// A null install time must still give parseable XML with an empty or absent installTime,
		// and it must not shift the certificate numbering: b.two still refers to block 1.
		String xml = new UploadRequest(scanner, device, items, app).buildRequestXml();

		NodeList apks = DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8))).getElementsByTagName("Apk");
		assertEquals(2, apks.getLength());
		assertEquals("", ((Element) apks.item(0)).getAttribute("installTime"));
		assertEquals("1", ((Element) ((Element) apks.item(1)).getElementsByTagName("File").item(0)).getAttribute("ref"));
	}

	private static ScanResultItem item(int id, String pkg, byte[] cert) {
		ScanResultItem item = new ScanResultItem();
		item.setId(String.valueOf(id));
		item.setName(pkg);
		item.setPackageName(pkg);
		item.setVersionName("1.0");
		item.setInstallPath("/data/app/" + pkg + ".apk");
		item.setInstallTime("2024-01-02");
		item.setCert(cert);
		return item;
	}
}
