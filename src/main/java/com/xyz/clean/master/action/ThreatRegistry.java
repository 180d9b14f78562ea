/*
 * Keeps a process-wide tally of open threats: a set of package names, a set of file paths and two
 * pending flags, updated from scan results. addThreat and removeThreat dispatch on the item's
 * threat type and cast to the matching subclass. An item reporting the app or file type must
 * therefore be an AppThreatItem or FileThreatItem. Because sets are used, adding the same package
 * or path again still counts once. removeStaleThreats rechecks stored entries against installed
 * apps, existing paths and the clipboard, and getThreatCount then sums what is left.
 */
package com.xyz.clean.master.action;

import android.text.TextUtils;

import com.xyz.clean.master.KoalaApplication;
import com.xyz.clean.master.helper.ClipboardUtils;
import com.xyz.clean.master.helper.FileUtils;
import com.xyz.clean.master.helper.MarketUtils;
import com.xyz.clean.master.model.virus.AppThreatItem;
import com.xyz.clean.master.model.virus.FileThreatItem;
import com.xyz.clean.master.model.virus.Type;
import com.xyz.clean.master.model.virus.VirusItem;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * A singleton registry holding the found threats: apps, files and two pending flags.
 */
public class ThreatRegistry {
    /**
     * Built when the class loads, so getInstance needs no locking.
     */
    private static final ThreatRegistry instance = new ThreatRegistry();

    private final Set<String> packageNames = new HashSet<>();
    private final Set<String> filePaths = new HashSet<>();
    /**
     * Each flag counts as one threat, however many items set it.
     */
    private boolean privacyThreatPending;
    private boolean protectionThreatPending;

    private ThreatRegistry() {

    }

    public static ThreatRegistry getInstance() {
        return instance;
    }

    public void addThreat(VirusItem item) {
        if (item == null) {
            return;
        }
        // Types with no matching case fall to default and change nothing.
        switch (item.getThreatType()) {
            case Type.APP_THREAT:
                addPackage(((AppThreatItem) item).getPackageName());
                break;
            case Type.FILE_THREAT:
                addFile(((FileThreatItem) item).getFilePath());
                break;
            case Type.PRIVACY_THREAT:
                setPrivacyThreatPending(true);
                break;
            case Type.PROTECTION_THREAT:
                setProtectionThreatPending(true);
                break;
            default:
                break;
        }
    }

    public void removeThreat(VirusItem item) {
        if (item == null) {
            return;
        }
        switch (item.getThreatType()) {
            case Type.APP_THREAT:
                removePackage(((AppThreatItem) item).getPackageName());
                break;
            case Type.FILE_THREAT:
                removeFile(((FileThreatItem) item).getFilePath());
                break;
            case Type.PRIVACY_THREAT:
                setPrivacyThreatPending(false);
                break;
            case Type.PROTECTION_THREAT:
                setProtectionThreatPending(false);
                break;
            default:
                break;
        }
    }

    public void addPackage(String packageName) {
        // Null or empty names are skipped, so they never raise the count.
        if (!TextUtils.isEmpty(packageName)) {
            packageNames.add(packageName);
        }
    }

    public void removePackage(String packageName) {
        // Removing a name that is not present does nothing.
        packageNames.remove(packageName);
    }

    public void addFile(String filePath) {
        if (!TextUtils.isEmpty(filePath)) {
            filePaths.add(filePath);
        }
    }

    public void removeFile(String filePath) {
        filePaths.remove(filePath);
    }

    public void setPrivacyThreatPending(boolean pending) {
        privacyThreatPending = pending;
    }

    public void setProtectionThreatPending(boolean pending) {
        protectionThreatPending = pending;
    }

    /**
     * Each pending flag counts as one. Two packages, one file and privacy pending give 4.
     */
    public int getThreatCount() {
        return (privacyThreatPending ? 1 : 0) + (protectionThreatPending ? 1 : 0) + packageNames.size() + filePaths.size();
    }

    /**
     * Drops packages no longer installed and paths no longer present. The privacy flag is cleared
     * only when the clipboard is empty.
     */
    public void removeStaleThreats() {
        removeUninstalledPackages();
        removeMissingFiles();
        // A non-empty clipboard leaves the privacy flag unchanged. This method only ever clears
        // the flag, never sets it.
        if(ClipboardUtils.isClipboardEmpty(KoalaApplication.getInstance())){
            setPrivacyThreatPending(false);
        }
    }

    private void removeUninstalledPackages() {
        // Removal goes through the iterator, because removing from the set during the loop would
        // throw ConcurrentModificationException.
        Iterator<String> iterator = packageNames.iterator();
        while (iterator.hasNext()) {
            String packageName = iterator.next();
            if (!MarketUtils.isAppInstalled(packageName)) {
                iterator.remove();
            }
        }
    }

    private void removeMissingFiles() {
        // Same iterator pattern as for packages; each stored path is checked once per call.
        Iterator<String> iterator = filePaths.iterator();
        while (iterator.hasNext()) {
            String filePath = iterator.next();
            if (!FileUtils.pathExists(filePath)) {
                iterator.remove();
            }
        }
    }
}
