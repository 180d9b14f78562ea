package com.nq.antivirus.sdk.cloud;

import java.util.List;

/**
 * One scan result. equals and hashCode use only packageName, fileDate and vendor, so items that
 * differ in any other field still match in sets and maps.
 */
public class ScanResultItem
{
	private String name;
	private String category;
	/**
	 * Defaults to "0" until a risk level is set.
	 */
	private String riskLevel = "0";
	private String resultCode;
	private String description;
	private String downloadUrl;
	private String verdict = "";
	private String extraInfo;
	private String cloudTag;
	private String vendor = "";
	private String tagline;

	private String channel;
	private String reserved;
	private String origin;
	private String subType;
	private String sourceId;
	private String timestamp;

	private byte[] data;
	private byte[] signature;
	private String md5;
	private String sha1;
	
	private String hash;
	private String path;

	private String fileDate = "";
	private String packageName = "";
	private String appName = "";
	private String version = "";
	private boolean flagged = false;
	/**
	 * A boxed Boolean, so setEnabled(null) stores null.
	 */
	private Boolean enabled = false;

	public String getDescription() {
		return description;
	}

	public void setEnabled(Boolean enabled) {
		this.enabled = enabled;
	}

	public void setCloudTag(String cloudTag) {
		this.cloudTag = cloudTag;
	}

	public void setData(byte[] data) {
		this.data = data;
	}

	public byte[] getData() {
		return data;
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

	public String getVerdict() {
		return verdict;
	}

	public void setVerdict(String verdict) {
		this.verdict = verdict;
	}

	public String getHash() {
		// Returns "" in place of null. getName does the same, but the other getters can return
		// null.
		return hash == null ? "" : hash;
	}

	public void setHash(String hash) {
		this.hash = hash;
	}

	public String getDownloadUrl() {
		return downloadUrl;
	}

	public void setDownloadUrl(String downloadUrl) {
		this.downloadUrl = downloadUrl;
	}

	public String getCategory() {
		return category;
	}

	public void setSourceId(String sourceId) {
		this.sourceId = sourceId;
	}

	public String getSubType() {
		return subType;
	}

	public void setCategory(String category) {
		this.category = category;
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

	public String getTimestamp() {
		return timestamp;
	}

	public void setReserved(String reserved) {
		this.reserved = reserved;
	}

	public String getTagline() {
		return tagline;
	}

	public void setTimestamp(String timestamp) {
		this.timestamp = timestamp;
	}

	public String getName() {
		return name == null ? "" : name;
	}

	public void setTagline(String tagline) {
		this.tagline = tagline;
	}

	public String getRiskLevel() {
		return riskLevel;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getFileDate() {
		return fileDate;
	}

	public void setRiskLevel(String riskLevel) {
		this.riskLevel = riskLevel;
	}

	public String getPackageName() {
		return packageName;
	}

	public void setFileDate(String fileDate) {
		this.fileDate = fileDate;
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

	public String getVendor() {
		return vendor;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public boolean isFlagged() {
		return flagged;
	}

	public void setVendor(String vendor) {
		this.vendor = vendor;
	}

	public String getMd5() {
		return md5;
	}

	public void setMd5(String md5) {
		this.md5 = md5;
	}

	public String getSha1() {
		return sha1;
	}

	public void setSha1(String sha1) {
		this.sha1 = sha1;
	}

	public void setExtraInfo(String extraInfo) {
		this.extraInfo = extraInfo;
	}

	/**
	 * A null resultCode gives false. A non-numeric code throws NumberFormatException. "10" and
	 * "010" both parse to 10 and give true.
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
	 * verdict starts as "", so this is false until a verdict is set. Setting verdict to null makes
	 * this throw NullPointerException.
	 */
	public boolean isMalicious() {
		return verdict.toLowerCase().equals("1");
	}

	public String getExtraInfo() {
		return extraInfo;
	}

	public List<String> backgroundServices = null;

	private String installPath;
	private String installTime;
	private String fileSha1;
	private byte[] manifest;

	// The request's and the upload queue's names for fields above: one meaning per field (id in
	// riskLevel, versionCode in md5, versionName in sha1, cert in data, fileSize in category,
	// progress "k/n" in hash).
	public String getId() {
		return riskLevel;
	}

	public void setId(String id) {
		this.riskLevel = id;
	}

	public String getPkgName() {
		return packageName;
	}

	public String getVersionCode() {
		return md5;
	}

	public void setVersionCode(String versionCode) {
		this.md5 = versionCode;
	}

	public String getVersionName() {
		return sha1;
	}

	public void setVersionName(String versionName) {
		this.sha1 = versionName;
	}

	public byte[] getCert() {
		return data;
	}

	public void setCert(byte[] cert) {
		this.data = cert;
	}

	public String getFileSize() {
		return category;
	}

	public void setFileSize(String fileSize) {
		this.category = fileSize;
	}

	public String getProgress() {
		return getHash();
	}

	public void setProgress(String progress) {
		this.hash = progress;
	}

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

	public void setPackageId(String fileSha1) {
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
	 * Keep the compared fields in step with hashCode, or HashSet and HashMap lookups stop finding
	 * equal items.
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
		if (fileDate == null) {
			if (other.fileDate != null)
				return false;
		} else if (!fileDate.equals(other.fileDate))
			return false;
		if (vendor == null) {
			if (other.vendor != null)
				return false;
		} else if (!vendor.equals(other.vendor))
			return false;

		return true;
	}

	/**
	 * Hashes the same three fields that equals compares.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((packageName == null) ? 0 : packageName.hashCode());
		result = prime * result + ((fileDate == null) ? 0 : fileDate.hashCode());
		result = prime * result + ((vendor == null) ? 0 : vendor.hashCode());
		return result;
	}

}
