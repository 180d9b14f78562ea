/*
 * Builds a DOM tree from the raw reply bytes and walks every Apk element. Each element's id
 * attribute indexes into the list given to the constructor, and the reply's attributes are copied
 * onto that existing ScanResultItem. The item then gets version data and a signing certificate,
 * from a per-package cache file in the app's files directory or from the installed APK. It is
 * saved through ResultStore and sorted by collectApk. The CloudScanner's running flag is shared
 * state, polled before each element, and release closes the store that parse opens.
 */
package com.nq.antivirus.sdk.cloud.response;

import android.accounts.OperationCanceledException;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.netqin.codec.ManifestEncoder;
import com.nq.antivirus.sdk.core.ScanIdStore;
import com.nq.antivirus.sdk.cloud.CloudScanner;
import com.nq.antivirus.sdk.cloud.ResultStore;
import com.nq.antivirus.sdk.cloud.ScanResultItem;
import com.nq.antivirus.sdk.util.AVLog;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * Parses a cloud scan reply, matches each Apk element back to the submitted items and sorts the
 * results into report and upload lists. Call parse before reading any result.
 */
public class CloudResponseParser {
    /**
     * Raw reply bytes from the constructor; they are parsed again on every parse call.
     */
    private byte[] responseData = null;

    /**
     * Stays "" until a Report element is seen, and parse does not reset it, so a later reply
     * without Report keeps the earlier url.
     */
    private String reportUrl = "";

    private String scanId = "";

    private String needFlag = "";

    private String pendingNote = "";

    /**
     * Created lazily by parse and closed and nulled by release; fillApkInfo writes every completed
     * item through it.
     */
    private ResultStore apkInfoStore = null;

    private Context context = null;

    /**
     * Items in submitted order: an Apk element with id="2" is matched to the third entry.
     */
    private ArrayList<ScanResultItem> parsedApks;
    private ArrayList<ScanResultItem> reportApks = null;

    private ArrayList<ScanResultItem> uploadApks = null;

    private CloudScanner task;

    public CloudResponseParser(CloudScanner task, byte[] data,
                               Context context, ArrayList<ScanResultItem> apks) {
        responseData = data;
        this.context = context;
        this.parsedApks = apks;
        this.task = task;
    }

    /**
     * A non-numeric id makes Integer.parseInt throw NumberFormatException, and a missing installed
     * package throws NameNotFoundException. Both reach the per-element catch in parseResponse,
     * which skips that element.
     */
    private ScanResultItem parseApk(Element apkEle) throws PackageManager.NameNotFoundException {
        ScanResultItem apkInfo = null;
        // the id attribute is the index of the apk in the submitted list
        String id = apkEle.getAttribute(ResponseTags.idAttr);
        if (parsedApks != null && Integer.parseInt(id) < parsedApks.size()) {
            apkInfo = parsedApks.get(Integer.parseInt(id));
        }
        apkInfo.setId(apkEle.getAttribute(ResponseTags.idAttr));

        apkInfo.setServerId(apkEle.getAttribute("serverId"));

        apkInfo.setReplyPackageName(apkEle.getAttribute(ResponseTags.pkgNameAttr));

        apkInfo.setResultCode(apkEle.getAttribute(ResponseTags.securityAttr));

        // When the reply omits pkgName, install path, version code and version name are read from
        // the installed package named by the item itself.
        if(TextUtils.isEmpty(apkInfo.getReplyPackageName())) {
            AVLog.d("CloudResponse", apkInfo.getPackageName() + " InstallPath empty");
            PackageInfo info = context.getPackageManager().getPackageInfo(apkInfo.getPackageName(),
                    PackageManager.GET_INSTRUMENTATION);
            apkInfo.setInstallPath(info.applicationInfo.sourceDir);
            apkInfo.setVersionCode("" + info.versionCode);
            apkInfo.setVersionName(info.versionName);
        }


        apkInfo.setExtraInfo(apkEle.getAttribute(ResponseTags.rclassAttr));

        // A missing attribute reads as "", and Boolean.valueOf gives true only for "true" in any
        // case, so absence means false.
        apkInfo.setSystemApp(Boolean.valueOf(apkEle.getAttribute("systemApp")));

        apkInfo.setDescription(apkEle.getAttribute("dclass"));

        apkInfo.setWanted(apkEle.getAttribute(ResponseTags.wantedAttr));

        apkInfo.setProgress(apkEle.getAttribute("part"));

        apkInfo.setVirusName(apkEle.getAttribute(ResponseTags.virusNameAttr));

        NodeList nodeList = apkEle.getChildNodes();

        // Children are visited last to first, so when several Reason elements exist, the first one
        // in document order is set last and wins.
        for (int i = nodeList.getLength(); i > 0; i--) {
            Node item = nodeList.item(i - 1);

            if (item.getNodeType() != Node.ELEMENT_NODE) {
                continue;
            } else if (item.getNodeName().equals(ResponseTags.reasonTag)) {
                // Only the first child node's value is used, and an empty Reason element has no
                // child, so any earlier reason on the item is kept.
                if (item.getChildNodes().item(0) != null) {
                    apkInfo.setReason(item.getChildNodes().item(0).getNodeValue());
                }
            }
        }
        return apkInfo;
    }

    /**
     * Searches the whole document and returns the first Reply element, or null when there is none.
     */
    public static Element parseReply(byte[] data) throws IOException,
            ParserConfigurationException, SAXException {
        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
        try {
            // With the feature set, any document carrying a DOCTYPE fails with SAXException. If
            // the parser rejects the feature, its default handling applies.
            dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        } catch (ParserConfigurationException e) {
            // not every platform parser supports this feature
        }

        DocumentBuilder db = dbf.newDocumentBuilder();

        InputStream is = new ByteArrayInputStream(data);

        Document document = db.parse(is);

        NodeList replyNodes = document
                .getElementsByTagName("Reply");

        return (Element) replyNodes.item(0);
    }

    /**
     * Version data is looked up only when versionName is empty. Any exception is printed and
     * swallowed, so the caller still collects the item, but steps after the failing one, including
     * storeRecord, are skipped.
     */
    private void fillApkInfo(PackageManager pm, ScanResultItem apkInfo) {
        try {
            if (apkInfo != null) {
                String pkg = apkInfo.getPackageName();

                if (TextUtils.isEmpty(apkInfo.getVersionName())) {
                    AVLog.d("CloudResponse", apkInfo.getPackageName() + " versionName empty");
                    String versionCode = "" + pm.getPackageInfo(pkg, 0).versionCode;
                    String versionName = pm.getPackageInfo(pkg, 0).versionName;

                    apkInfo.setVersionCode(versionCode);
                    apkInfo.setVersionName(versionName);
                }
                byte[] signInfo = CloudScanner.readFileBytes(context.getFilesDir()
                        .getAbsolutePath()
                        + "/" + pkg);

                // A cache file that is present but empty counts as absent, so the signature is
                // read from the APK again and the file is rewritten.
                if (signInfo != null && signInfo.length > 0) {

                    apkInfo.setCert(signInfo);
                } else {
                    signInfo = readSignature(pm.getApplicationInfo(pkg,
                            PackageManager.GET_ACTIVITIES)
                            .publicSourceDir, ".RSA");
                    apkInfo.setCert(signInfo);

                    // Writing the cache lets a later scan of the same package read the certificate
                    // from the files directory instead of the APK.
                    CloudScanner.writeFile(context.getFilesDir()
                            .getAbsolutePath()
                            + "/" + pkg, apkInfo.getCert());
                }

                apkInfoStore.storeRecord(apkInfo);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * One item can land in both lists: acknowledged items are reported and wanted ones are
     * queued for upload. Both lists are created only when needed and stay null if nothing matches.
     */
    private void collectApk(ScanResultItem apkInfo) {
        if (apkInfo.isAcknowledged()) {
            if (reportApks == null) {
                reportApks = new ArrayList<ScanResultItem>();
            }
            reportApks.add(apkInfo);
        }
        if (apkInfo.isWanted()) {
            AVLog.d("pkgReport", "mUploadApkList.add(apkInfo)");
            if (uploadApks == null) {
                uploadApks = new ArrayList<ScanResultItem>();
            }
            uploadApks.add(apkInfo);
        }
    }

    /**
     * task.running is checked before every element, so a cancelled scan stops between items with
     * OperationCanceledException. A reply that does not parse throws IllegalStateException, so the
     * caller sees the failure.
     */
    private void parseResponse() throws OperationCanceledException {
        try {
            Element replyEle = parseReply(responseData);
            NodeList nodes;

            // class lists are only walked for cancellation checks
            nodes = replyEle.getElementsByTagName(ResponseTags.sClassTag);

            if (nodes != null) {
                for (int i = 0, len = nodes.getLength(); i < len; i++) {
                    if (task.running == false) {
                        throw new OperationCanceledException();
                    }
                }
            }

            nodes = replyEle.getElementsByTagName(ResponseTags.rClassTag);

            if (nodes != null) {
                for (int i = 0, len = nodes.getLength(); i < len; i++) {
                    if (task.running == false) {
                        throw new OperationCanceledException();
                    }
                }
            }

            nodes = replyEle.getElementsByTagName("DClass");

            if (nodes != null) {
                for (int i = 0, len = nodes.getLength(); i < len; i++) {
                    if (task.running == false) {
                        throw new OperationCanceledException();
                    }
                }
            }

            nodes = replyEle.getElementsByTagName("Apk");

            if (nodes != null) {
                // Fetched once and shared by every Apk element in the loop.
                PackageManager packageManager = context.getPackageManager();
                for (int i = 0, len = nodes.getLength(); i < len; i++) {
                    if (task.running == false) {
                        throw new OperationCanceledException();
                    }
                    // The cancellation check stays outside this try, so OperationCanceledException
                    // escapes, while any other per-element failure skips only that element.
                    try {
                        ScanResultItem apkInfo = parseApk((Element) nodes.item(i));

                        fillApkInfo(packageManager, apkInfo);

                        collectApk(apkInfo);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            // getElementsByTagName searches all descendants, not just direct children of Reply,
            // and only the first match is used.
            Element reportEle = (Element) replyEle.getElementsByTagName("Report").item(0);
            if (reportEle != null) {
                reportUrl = reportEle.getAttribute("url");
            }
            Element scanIdEle = (Element) replyEle.getElementsByTagName("ScanInfo").item(0);
            if (scanIdEle != null) {
                // The scan id is persisted each time a reply carries ScanInfo, overwriting
                // whatever ScanIdStore held before.
                scanId = scanIdEle.getAttribute("id");
                ScanIdStore scanIdStore = new ScanIdStore(context);
                scanIdStore.saveScanId(scanId);
            }
            Element wantEle = (Element) replyEle.getElementsByTagName(
                    ResponseTags.apkWantedTag).item(0);
            if (wantEle != null) {
                // Stays "" when the reply has no Apk-Wanted element.
                needFlag = wantEle.getAttribute(ResponseTags.isNeedAttr);
            }
        } catch (ParserConfigurationException e) {
            throw new IllegalStateException(e);
        } catch (SAXException e) {
            throw new IllegalStateException(e);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Closes the store and drops all lists. parse reopens the store if it is called again.
     */
    public void release() {
        if (apkInfoStore != null) {
            apkInfoStore.close();
            apkInfoStore = null;
        }
        parsedApks = null;
        reportApks = null;
        uploadApks = null;
    }

    /**
     * Returns ManifestEncoder's certificate block for the given extension. With the ".RSA" literal
     * that fillApkInfo passes, a null result falls back to the ".DSA" block.
     */
    public byte[] readSignature(String archivePath, String fileExtension) {
        byte[] signatureBlock = ManifestEncoder.readCertFile(archivePath, fileExtension);
        if (signatureBlock == null && fileExtension == ".RSA") {
            return ManifestEncoder.readCertFile(archivePath, ".DSA");
        }
        return signatureBlock;
    }

    /**
     * Old report and upload lists are dropped first, so results never pile up across calls.
     * reportUrl, scanId and needFlag are overwritten only when the new reply contains them.
     */
    public void parse() throws OperationCanceledException {
        if (apkInfoStore == null) {
            apkInfoStore = new ResultStore(context);
        }
        if (reportApks != null) {
            reportApks.clear();
            reportApks = null;
        }
        if (uploadApks != null) {
            uploadApks.clear();
            uploadApks = null;
        }
        parseResponse();

    }

    /**
     * Hands the list over and clears the field, so a second call returns null until the next
     * parse. It is also null when no item was wanted.
     */
    public ArrayList<ScanResultItem> takeUploadApks() {
        ArrayList<ScanResultItem> apks = uploadApks;
        uploadApks = null;
        return apks;
    }

    public String getNeedFlag() {
        return needFlag;
    }

    public String getReportUrl() {
        return reportUrl;
    }

}
