/*
 * Turns a path string into a File and tests whether it exists, treating a null or empty path as a
 * missing file instead of failing.
 */
package com.xyz.clean.master.helper;

import android.text.TextUtils;

import java.io.File;

public class FileUtils {

    public static File fileFromPath(final String path) {
        return TextUtils.isEmpty(path) ? null : new File(path);
    }

    public static boolean pathExists(final String path) {
        return fileExists(fileFromPath(path));
    }

    public static boolean fileExists(final File file) {
        return file != null && file.exists();
    }


}
