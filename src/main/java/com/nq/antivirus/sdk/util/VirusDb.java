/*
 * Finds and installs the bundled virus databases under the app's files/virusdb directory. The path
 * getters join absolute file paths into one string separated by '*'. copyVirusDbFromAssets copies
 * each asset over its installed file when the file is missing or the bundled version is newer,
 * then records the version.
 */
package com.nq.antivirus.sdk.util;

import android.content.Context;
import android.content.res.AssetManager;

import com.netqin.io.AssetCopier;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public class VirusDb {

    public static String getVirusDbPaths(Context context){
        File filesDir = context.getFilesDir();
        StringBuilder pathsBuilder = new StringBuilder();
        // With files dir F, the string reads
        // "F/virusdb/nqvirus.db*F/virusdb/mnqvirus.db*…*F/virusdb/nqwhitelist.db", and no
        // separator follows the last path.
        pathsBuilder.append(filesDir).append("/virusdb/nqvirus.db").append('*');
        pathsBuilder.append(filesDir).append("/virusdb/mnqvirus.db").append('*');
        pathsBuilder.append(filesDir).append("/virusdb/extra.db").append('*');
        pathsBuilder.append(filesDir).append("/virusdb/cfg.db").append('*');
        pathsBuilder.append(filesDir).append("/virusdb/nqwhitelist.db");
        return pathsBuilder.toString();
    }

    public static String getAndroidVirusDbPaths(Context context){
        File filesDir = context.getFilesDir();
        StringBuilder pathsBuilder = new StringBuilder();
        pathsBuilder.append(filesDir).append("/virusdb/nqandroidvirus.db").append('*');
        pathsBuilder.append(filesDir).append("/virusdb/extra.db");
        return pathsBuilder.toString();
    }

    public static String getTempZipDir(Context context){
        File tmpZipDir = new File(context.getFilesDir() + "/virusdb/tmpzip/");
        if (!tmpZipDir.exists()){
            // mkdir creates only the last level, so virusdb must already exist, which
            // copyVirusDbFromAssets ensures.
            tmpZipDir.mkdir();
        }
        return tmpZipDir.getAbsolutePath();
    }

    /**
     * Copies each bundled database when the file is missing or the asset version is newer than the
     * stored one. A failing asset open propagates IOException.
     */
    public static void copyVirusDbFromAssets(Context context) throws IOException {
        // The directory is created first so that every copy below has a target folder.
        File virusDbDir = new File(context.getFilesDir() + "/virusdb/");
        if (!virusDbDir.exists()){
            virusDbDir.mkdir();
        }
        AssetManager am = context.getAssets();
        InputStream input;
        byte buffer[];
        String version;
        try {
            input = am.open("virusdb/version.txt");
            // available() sizes the buffer and a single read fills it; if version.txt cannot be
            // opened or read, version is left empty.
            int size = input.available();
            buffer = new byte[size];
            input.read(buffer);
            input.close();

            version = new String(buffer, "utf-8");
        } catch (IOException e) {
            e.printStackTrace();
            version = "";
        }
        String oldVersion = NQSPFManager.getInstance(context).configStore.getString(NQSPFManager.EnumConfigKey.virusDBVer, "");
        // Versions are whole numbers: a longer one is newer, so "10" comes after "9".
        boolean newer = version.length() != oldVersion.length() ? version.length() > oldVersion.length() : version.compareTo(oldVersion) > 0;
        String virusDbPath = virusDbDir.getAbsolutePath() + "/";
        File targetFile = new File(virusDbPath + "nqvirus.db");
        AVLog.d("CommonMethod", "targetFile1.getAbsolutePath = " + targetFile.getAbsolutePath());
        // A missing file is copied even without a version change, so a deleted database comes back
        // on the next call.
        if (!targetFile.exists() || newer) {
            AssetCopier.copy(context, am.open("virusdb/nqvirus.db"), targetFile);
        }

        targetFile = new File(virusDbPath + "extra.db");
        if (!targetFile.exists() || newer) {
            AssetCopier.copy(context, am.open("virusdb/extra.db"), targetFile);
        }

        targetFile = new File(virusDbPath + "cfg.db");
        if (!targetFile.exists() || newer) {
            AssetCopier.copy(context, am.open("virusdb/cfg.db"), targetFile);
        }

        targetFile = new File(virusDbPath + "nqandroidvirus.db");
        if (!targetFile.exists() || newer) {
            AssetCopier.copy(context, am.open("virusdb/nqandroidvirus.db"), targetFile);
        }

        targetFile = new File(virusDbPath + "mnqvirus.db");
        if (!targetFile.exists() || newer) {
            AssetCopier.copy(context, am.open("virusdb/mnqvirus.db"), targetFile);
        }

        targetFile = new File(virusDbPath + "nqwhitelist.db");
        if (!targetFile.exists() || newer) {
            AssetCopier.copy(context, am.open("virusdb/nqwhitelist.db"), targetFile);
        }

        // The version is saved only after all six copies succeed, so an exception from any copy
        // keeps the old version and the next call copies again.
        if (newer) {
            NQSPFManager.getInstance(context).configStore.setString(NQSPFManager.EnumConfigKey.virusDBVer, version);
        }
    }

}
