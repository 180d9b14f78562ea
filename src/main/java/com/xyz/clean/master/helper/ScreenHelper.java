/*
 * Both answers come from the display metrics of the given context's resources, so they follow that
 * context's current configuration.
 */
package com.xyz.clean.master.helper;

import android.content.Context;

/**
 * Screen size in pixels, in the current orientation.
 */
public class ScreenHelper {

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
