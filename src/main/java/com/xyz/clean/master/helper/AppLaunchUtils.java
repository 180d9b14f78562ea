/*
 * Builds an intent that opens another app's launcher entry, optionally flagged to start in a new
 * task; a null result means the package offers no launch intent.
 */
package com.xyz.clean.master.helper;

import android.content.Context;
import android.content.Intent;

public class AppLaunchUtils {

    public static Intent getLaunchIntent(Context context, String packageName) {
        return getNewTaskLaunchIntent(context, packageName, false);
    }

    /**
     * Returns null when the package manager finds no launcher activity for the package, for
     * example when it is not installed, so callers must check before starting it.
     */
    public static Intent getNewTaskLaunchIntent(Context context, String packageName, boolean newTask) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        return intent == null ? null : addNewTaskFlag(intent, newTask);
    }

    private static Intent addNewTaskFlag(Intent intent, boolean newTask) {
        // addFlags changes and returns the same intent, so no copy is made.
        return newTask ? intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK) : intent;
    }

}
