/*
 * Builds a cloud-scan request body: an XML document with device, client, service, upload-mode and
 * per-package sections, then length-prefixed certificate blobs, wrapped behind a header and
 * encrypted. buildRequestBytes calls buildRequestXml, whose writePackages resets the ref counter.
 * It then either serializes the given list or enumerates installed packages into mPackagInfoList,
 * and buildRequestBytes reads that list for certificates. Each File element's ref counts up from 0
 * in the same order as the appended certificate blobs. When mCloudHandler.running is false, the
 * per-package loops throw OperationCanceledException.
 */
package com.nq.antivirus.sdk.cloud.response;

import android.accounts.OperationCanceledException;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Xml;

import com.netqin.codec.DataEncoder;
import com.netqin.codec.ManifestEncoder;
import com.netqin.system.PackageUtil;
import com.netqin.system.TelephonyUtil;
import com.nq.antivirus.sdk.core.ScanIdStore;
import com.nq.antivirus.sdk.core.UploadConfig;
import com.nq.antivirus.sdk.cloud.CloudScanner;
import com.nq.antivirus.sdk.cloud.ScanResultItem;
import com.nq.antivirus.sdk.util.AVLog;
import com.nq.antivirus.sdk.util.CommonUtil;
import com.nq.antivirus.sdk.util.DeviceInfo;
import com.nq.antivirus.sdk.util.PackageListUtil;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.xmlpull.v1.XmlSerializer;

public class UploadRequest {
	
	/**
	 * Null means "enumerate all installed packages". writePackages then replaces it with the built
	 * list, so buildRequestXml must run before the certificate loop in buildRequestBytes.
	 */
	ArrayList<ScanResultItem> mPackagInfoList;
	ContentValues mDeviceInfo;

	Context mContext;
	private CloudScanner mCloudHandler;
	/**
	 * Next ref number for a File element; it rises once per certificate and once for the final
	 * testjson element.
	 */
	int ref = 0;

	public UploadRequest(CloudScanner cloudHandler, ContentValues deviceInfo,
			ArrayList<ScanResultItem> packagInfoList, Context context) {
		mDeviceInfo = deviceInfo;
		mPackagInfoList = packagInfoList;
		mContext = context;
		mCloudHandler = cloudHandler;
	}

	/** 获取APN */
	private String getApn(Context context) {

		// Each call also stores the APN in ScanIdStore as a side effect.
		String newApn = TelephonyUtil.getApn(context);

		// 记录
		ScanIdStore scanIdStore = new ScanIdStore(context);
		scanIdStore.saveApn(newApn);

		return newApn;
	}

	private XmlSerializer writeApkElement(XmlSerializer s, ScanResultItem packageInfo) throws IOException {
		s.startTag("", "Apk");
		s.attribute("", "id", packageInfo.getId() + "");
		s.attribute("", "pkgName", packageInfo.getPackageName());
		// Version code and name are looked up again here and overwrite the item's fields.
		packageInfo.setVersionCode(PackageUtil.getVersionCode(packageInfo.getPackageName(), mContext));
		packageInfo.setVersionName(PackageUtil.getVersionName(packageInfo.getPackageName(), mContext));
		s.attribute("", "versionCode", packageInfo.getVersionCode());
		s.attribute("", "versionName", ResponseTags.escapeXml(packageInfo.getVersionName()));
		s.attribute("", "name", ResponseTags.escapeXml(packageInfo.getName()));
		s.attribute("", "installPath", Objects.toString(packageInfo.getInstallPath(), ""));
		s.attribute("", "installTime", Objects.toString(packageInfo.getInstallTime(), ""));
		s.attribute("", "systemApp", "" + PackageUtil.isSystemApp(packageInfo.getPackageName(), mContext));
		s.attribute("", "isAmDownload", (packageInfo.isAmDownload()) ? "True" : "False");
		s.attribute("", "localScanVirusName", packageInfo.getLocalScanVirusName());
		boolean isAllowable = CommonUtil.hasRequestedPermissions(mContext, packageInfo.getPackageName());
		s.attribute("", "isAllowable", isAllowable + "");

		// A missing file has length 0, so filesize becomes "0". The value is cast to int and also
		// stored back into the item.
		int filesize = 0;
		try {
			filesize = (int) new File(packageInfo.getInstallPath()).length();
			packageInfo.setFileSize(filesize + "");
		} catch (Exception e) {
			e.printStackTrace();
		}
		s.attribute("", "filesize", filesize + "");
		// BackgroundServices
		if (packageInfo.backgroundServices != null) {
			s.startTag("", "BackgroundServices");
			// Service names are joined with commas and the trailing comma is dropped before being
			// written as CDATA; a null or empty list leaves an empty BackgroundServices element.
			StringBuilder sb = new StringBuilder();
			for (String serviceName : packageInfo.backgroundServices) {
				sb.append(serviceName + ",");
			}

			if (sb.length() > 0) {
				sb.deleteCharAt(sb.length() - 1);
				s.cdsect(sb.toString());
			}
			s.endTag("", "BackgroundServices");
		} else {
			s.startTag("", "BackgroundServices");
			s.endTag("", "BackgroundServices");
		}

		// file info
		if (packageInfo.getCert() != null) {
			s.startTag("", "File");
			s.attribute("", "name", "cert.rsa");
			s.attribute("", "ref", Integer.toString(ref++));
			s.endTag("", "File");
		}

		// end of the Apk element
		s.endTag("", "Apk");
		return s;
	}

	private void setRefCounter(int r) {
		ref = r;
	}
	
	/*
	 * 包装包数据
	 */
	private byte[] wrapPayload(int commandCode, byte[] data)
			throws IOException {
		// 创建内存缓冲流
		ByteArrayOutputStream bos = new ByteArrayOutputStream();

		// Write Function and Command
		bos.write(PackageUtil.intToBytes(5));
		bos.write(PackageUtil.intToBytes(1));
		bos.write(PackageUtil.intToBytes(1));
		bos.write(PackageUtil.intToBytes(commandCode));
		bos.flush();

		// Only the payload is encrypted; the four ints written before it stay outside the
		// encryption.
		byte[] encryptedPayload = DataEncoder.encrypt(data);
		bos.write(encryptedPayload);
		bos.flush();

		bos.close();
		return bos.toByteArray();
	}

	/**
	 * Reads the binary manifest of the given apk.
	 */
	private byte[] readManifest(String apkPath) {
		// The manifest is extracted using files/xml/ under the app directory as its working path.
		String tmpPath = mContext.getFilesDir() + "/xml/";
		return ManifestEncoder.extractManifest(apkPath, tmpPath, "AndroidManifest.xml");
	}
	
	/*
	 * 将包数据转换成二进制
	 */
	private byte[] encodeLength(int len) throws IOException {
		// Write length of data
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		// writeInt gives 4 big-endian bytes, and the loop reverses them into little-endian; e.g.
		// 300 = 0x0000012C becomes {0x2C, 0x01, 0x00, 0x00}.
		DataOutputStream dos = new DataOutputStream(bos);
		dos.writeInt(len);
		dos.close();
		bos.close();
		byte[] header = new byte[4];
		byte[] headerTmp =bos.toByteArray();
		for(int i = 0; i < headerTmp.length; i++){
			header[3-i] = headerTmp[i];
		}
		AVLog.d("CloudHandler","header1 ="+new String(header));
		AVLog.d("CloudHandler","header2 ="+header.toString());
		return header;
	}
	
	private XmlSerializer writeServiceInfo(XmlSerializer s) throws IOException {
		s.startTag("", "ServiceInfo");
		s.attribute("", "business", "141");
		s.endTag("", "ServiceInfo");
		return s;
	}
	
	private XmlSerializer writeUploadInfo(XmlSerializer s) throws IOException {
		s.startTag("", "Upload");
		// background mode.
		s.attribute("", "background", Integer.toString(UploadConfig.background));
		s.endTag("", "Upload");
		return s;
	}
	
	/*
	 * 生成整个请求的xml
	 */
	public String buildRequestXml() throws OperationCanceledException, IOException {
		// Sections are written in a fixed order. The trailing testjson File element gets the ref
		// after all certificates, e.g. two certificates give refs 0 and 1, and testjson gets 2.
		XmlSerializer s = Xml.newSerializer();
		// 创建字符串缓存
		StringWriter writer = new StringWriter();
		s.setOutput(writer);
		s.startDocument("UTF-8", true);
		s.startTag("", "Request");
		s = writeMobileInfo(s);
		s = writeClientInfo(s);
		s = writeServiceInfo(s);
		s = writeUploadInfo(s);
		s = writePackages(s);
		
		s.startTag("", "File");
		s.attribute("", "name", "testjson");
		s.attribute("", "ref", Integer.toString(ref++));
		s.endTag("", "File");

		s.endTag("", "Request");
		s.endDocument();

		return writer.toString();
	}
	
	public byte[] buildRequestBytes() throws OperationCanceledException, IOException {

		ByteArrayOutputStream bos = new ByteArrayOutputStream();

		AVLog.d("CloudHandler", "begin getRequestXmlStr");
		String s = buildRequestXml();
		byte[] rep = s.getBytes("utf-8");
		AVLog.d("CloudHandler", "end getRequestXmlStr");
		// Layout: XML length, XML bytes, then a length and the bytes for each item whose cert is
		// non-null, in list order.
		bos.write(encodeLength(rep.length));
		bos.write(rep);
		AVLog.d("CloudHandler", "begin getCertRSA");
		if (mPackagInfoList != null) {
			for (ScanResultItem el : mPackagInfoList) {
				// Checked per item so a stopped scan aborts before any more bytes are appended.
				if (!mCloudHandler.running) {
					throw new OperationCanceledException();
				}
				if (el.getCert() != null) {

					bos.write(encodeLength(el.getCert().length));
					bos.write(el.getCert());

				}
			}
		}
		AVLog.d("CloudHandler", "end getCertRSA");

		bos.close();
		// The whole body goes out under command code 31.
		return wrapPayload(31, bos.toByteArray());
	}

	public XmlSerializer writeClientInfo(XmlSerializer s) throws IOException {
		s.startTag("", "ClientInfo");
		s.attribute("", "lang", CommonUtil.getLanguageCode());
		s.attribute("", "platform-id", DeviceInfo.sdkLevelCode);
		s.attribute("", "sub-coop-id", "");
		s.attribute("", "edition-id", "");
		s.attribute("", "uid", "");
		// Root and unknown-source flags come from the device ContentValues keys isRootPower and
		// isAllowInstallOther.
		s.attribute("", "cracked", Boolean.toString(mDeviceInfo.getAsBoolean("isRootPower")));
		s.attribute("", "allowUnkownSource", Boolean.toString(mDeviceInfo.getAsBoolean("isAllowInstallOther")));
		s.attribute("", "firmware-ver", DeviceInfo.release);
		s.attribute("", "baseband-ver", "unknown");
		s.attribute("", "kernel-ver", "1");
		s.attribute("", "build-number", DeviceInfo.display);
		s.endTag("", "ClientInfo");
		return s;
	}
	
	public XmlSerializer writePackages(XmlSerializer s) throws OperationCanceledException, IOException {
		s.startTag("", "Pkgs");
		setRefCounter(0);
		if (mPackagInfoList != null) {//是否扫描用户所有应用或者指定应用
			for (ScanResultItem packageInfo : mPackagInfoList) {
				if (!mCloudHandler.running) {
					throw new OperationCanceledException();
				}

				try {
					s = writeApkElement(s, packageInfo);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} else {
			// Ids come from a counter that is bumped before anything else in the try block, so a
			// package that later fails still uses up an id. That package is skipped via continue
			// and never added to the list.
			mPackagInfoList = new ArrayList<ScanResultItem>();
			
			PackageManager pm=mContext.getPackageManager();
			List<PackageInfo> pinfo = PackageListUtil.getInstalledPackages(mContext);
			int index=0;
			for (int i = 0, size=pinfo.size(); i<size; i++) {
				ScanResultItem sri=new ScanResultItem();
				if (!mCloudHandler.running) {
					throw new OperationCanceledException();
				}

				PackageInfo p=pinfo.get(i);
				try {
					sri.setId((index++) + "");
					sri.setName(p.applicationInfo.loadLabel(pm).toString());
					sri.setPackageName(p.packageName);
					sri.setInstallPath(p.applicationInfo.publicSourceDir);
					sri.setInstallTime(CloudScanner.getFileDate(p.applicationInfo.publicSourceDir));
					
					byte[] buf = readManifest(sri.getInstallPath());
					sri.setManifest(buf);
					
					// The certificate is cached in files/<packageName>. Only when that cache is
					// missing or empty is the .RSA entry read from the APK, and a non-empty result
					// is written back to the cache.
					buf = CloudScanner.readFileBytes(mContext.getFilesDir().getAbsolutePath() + "/" + p.packageName);
					if (buf == null || buf.length <= 0) {
						// 读取apk中的证书rsa
						buf = CloudScanner.readCertificate(p.applicationInfo.publicSourceDir, ".RSA");
						if (buf != null  && buf.length > 0) {
							CloudScanner.writeFile(mContext.getFilesDir().getAbsolutePath() + "/" + p.packageName, buf);
						}
					}
					
					if (buf != null)
						sri.setCert(buf);
					s = writeApkElement(s, sri);
				} catch (Exception e) {
					e.printStackTrace();
					continue;
				}
				mPackagInfoList.add(sri);
			}
		}

		s.endTag("", "Pkgs");

		return s;
	}

	public XmlSerializer writeMobileInfo(XmlSerializer s) throws IOException {
		s.startTag("", "MobileInfo");
		s.attribute("", "model", DeviceInfo.model);
		s.attribute("", "lang", CommonUtil.getLanguageCode());
		// The country attribute is a fixed value and not read from the device.
		s.attribute("", "country", "86");
		s.attribute("", "imei", mDeviceInfo.getAsString("IMEI"));
		s.attribute("", "imsi", mDeviceInfo.getAsString("IMSI"));
		s.attribute("", "sms-center", CommonUtil.getSmsCenterCode(mContext));

		// 记录当前的网络类型
		String apn = getApn(mContext);
		s.attribute("", "apn", apn);
		s.attribute("", "mcnc", TelephonyUtil.getMcnc(mContext));
		s.endTag("", "MobileInfo");

		return s;
	}
}
