/*
 * Holds the data for one scanned app as plain fields with getters and setters, which CloudScanner
 * and ResultStore pass around and CloudScanner.writeUploadInfo reads.
 */
package com.nq.antivirus.sdk.cloud;

import java.util.List;

/**
 * One scan result. equals and hashCode use only packageName, replyPackageName and virusName, so
 * items that differ in any other field still match in sets and maps.
 */
public class ScanResultItem
{
	/**
	 * getName returns "" while this is null, so callers never get null from it.
	 */
	private String name;
	private String fileSize;
	/**
	 * Defaults to "0" until an id is set.
	 */
	private String id = "0";
	private String resultCode;
	private String description;
	private String serverId;
	private String wanted = "";
	private String extraInfo;
	private String cloudTag;
	/**
	 * Starts as "" and is one of the three equality fields. An item whose virusName is set to null
	 * therefore does not equal a new item, whose value is "".
	 */
	private String virusName = "";
	private String tagline;

	private String channel;
	private String reserved;
	private String origin;
	private String subType;
	private String sourceId;
	private String reason;

	/**
	 * These array setters store the caller's array itself, so later changes to that array show
	 * through getCert.
	 */
	private byte[] cert;
	private byte[] signature;
	private String versionCode;
	private String versionName;
	
	/**
	 * getProgress turns null into "", so writeUploadInfo writes an empty progress field rather
	 * than "null".
	 */
	private String progress;
	private String path;

	private String replyPackageName = "";
	private String packageName = "";
	private String appName = "";
	private String version = "";
	private boolean flagged = false;
	/**
	 * A boxed Boolean, so setSystemApp(null) stores null.
	 */
	private Boolean systemApp = false;

	public String getDescription() {
		return description;
	}

	public void setSystemApp(Boolean systemApp) {
		this.systemApp = systemApp;
	}

	public void setCloudTag(String cloudTag) {
		this.cloudTag = cloudTag;
	}

	public void setCert(byte[] cert) {
		this.cert = cert;
	}

	public byte[] getCert() {
		return cert;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public void setSignature(byte[] signature) {
		this.signature = signature;
	}

	public String getResultCode() {
		return resultCode;
	}

	public void setResultCode(String resultCode) {
		this.resultCode = resultCode;
	}

	public String getWanted() {
		return wanted;
	}

	public void setWanted(String wanted) {
		this.wanted = wanted;
	}

	public String getProgress() {
		return progress == null ? "" : progress;
	}

	public void setProgress(String progress) {
		this.progress = progress;
	}

	public String getServerId() {
		return serverId;
	}

	public void setServerId(String serverId) {
		this.serverId = serverId;
	}

	public String getFileSize() {
		return fileSize;
	}

	public void setSourceId(String sourceId) {
		this.sourceId = sourceId;
	}

	public String getSubType() {
		return subType;
	}

	public void setFileSize(String fileSize) {
		this.fileSize = fileSize;
	}

	public String getOrigin() {
		return origin;
	}

	public void setSubType(String subType) {
		this.subType = subType;
	}

	public String getChannel() {
		return channel;
	}

	public void setOrigin(String origin) {
		this.origin = origin;
	}

	public String getReserved() {
		return reserved;
	}

	public void setChannel(String channel) {
		this.channel = channel;
	}

	public String getReason() {
		return reason;
	}

	public void setReserved(String reserved) {
		this.reserved = reserved;
	}

	public String getTagline() {
		return tagline;
	}

	public void setReason(String reason) {
		this.reason = reason;
	}

	public String getName() {
		return name == null ? "" : name;
	}

	public void setTagline(String tagline) {
		this.tagline = tagline;
	}

	public String getId() {
		return id;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getReplyPackageName() {
		return replyPackageName;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getPackageName() {
		return packageName;
	}

	public void setReplyPackageName(String replyPackageName) {
		this.replyPackageName = replyPackageName;
	}

	public String getAppName() {
		return appName;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public String getVersion() {
		return version;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}

	public String getVirusName() {
		return virusName;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public boolean isFlagged() {
		return flagged;
	}

	public void setVirusName(String virusName) {
		this.virusName = virusName;
	}

	public String getVersionCode() {
		return versionCode;
	}

	public void setVersionCode(String versionCode) {
		this.versionCode = versionCode;
	}

	public String getVersionName() {
		return versionName;
	}

	public void setVersionName(String versionName) {
		this.versionName = versionName;
	}

	public void setExtraInfo(String extraInfo) {
		this.extraInfo = extraInfo;
	}

	/**
	 * Parses resultCode as an int, so a non-numeric value such as "ok" throws
	 * NumberFormatException. "010" parses to 10 and counts as acknowledged; null counts as not
	 * acknowledged.
	 */
	public boolean isAcknowledged() {
		if (resultCode == null)
			return false;
		int code = Integer.parseInt(resultCode);
		return code == 10;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	/**
	 * wanted starts as "", so this is false until wanted is set. Setting wanted to null makes
	 * this throw NullPointerException.
	 */
	public boolean isWanted() {
		return wanted.toLowerCase().equals("1");
	}

	public String getExtraInfo() {
		return extraInfo;
	}

	/**
	 * Public and null until something assigns a list; nothing in this class fills it.
	 */
	public List<String> backgroundServices = null;

	private String installPath;
	private String installTime;
	private String fileSha1;
	private byte[] manifest;

	public String getInstallPath() {
		return installPath;
	}

	public void setInstallPath(String installPath) {
		this.installPath = installPath;
	}

	public String getInstallTime() {
		return installTime;
	}

	public void setInstallTime(String installTime) {
		this.installTime = installTime;
	}

	public String getFileSha1() {
		return fileSha1;
	}

	public void setFileSha1(String fileSha1) {
		this.fileSha1 = fileSha1;
	}

	public void setManifest(byte[] manifest) {
		this.manifest = manifest;
	}

	/** Apps come from the device, never from the SDK's own market download. */
	public boolean isAmDownload() {
		return false;
	}

	/** The cloud decides; there is no local engine to name a virus first. */
	public String getLocalScanVirusName() {
		return "";
	}

	/**
	 * Compares packageName, replyPackageName and virusName with null-safe checks. The getClass
	 * test means an instance of a subclass never equals a plain ScanResultItem.
	 */
	@Override
	public boolean equals(Object obj)
	{
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		ScanResultItem other = (ScanResultItem) obj;
		if (packageName == null) {
			if (other.packageName != null)
				return false;
		} else if (!packageName.equals(other.packageName))
			return false;
		if (replyPackageName == null) {
			if (other.replyPackageName != null)
				return false;
		} else if (!replyPackageName.equals(other.replyPackageName))
			return false;
		if (virusName == null) {
			if (other.virusName != null)
				return false;
		} else if (!virusName.equals(other.virusName))
			return false;

		return true;
	}

	/**
	 * Uses the same three fields as equals, so equal items always hash alike. A new item has "" in
	 * all three, and "".hashCode() is 0, so its hash is 31 × (31 × (31 × 1)) = 29791, the same as
	 * with all three null.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((packageName == null) ? 0 : packageName.hashCode());
		result = prime * result + ((replyPackageName == null) ? 0 : replyPackageName.hashCode());
		result = prime * result + ((virusName == null) ? 0 : virusName.hashCode());
		return result;
	}

}
