/*
 * Tints the status bar on Lollipop and later with a color darkened by an alpha amount; older
 * versions are left unchanged. setStatusBarColor applies a default alpha of 25.
 */
package com.xyz.clean.master.helper;

import android.app.Activity;
import android.os.Build;
import android.support.annotation.ColorInt;
import android.support.annotation.IntRange;
import android.view.WindowManager;

public class StatusBarUtils {

    public static void setStatusBarColor(Activity activity, @ColorInt int color) {
        setStatusBarColorWithAlpha(activity, color, 25);
    }
    public static void setStatusBarColorWithAlpha(Activity activity, @ColorInt int color, @IntRange(from = 0, to = 255) int alpha) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // The window must draw system bar backgrounds and must not have a translucent status
            // bar for setStatusBarColor to take effect.
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

            activity.getWindow().setStatusBarColor(blendColorWithAlpha(color,alpha));
        }
    }

    // Darkens the color's channels by the given alpha and makes it opaque
    private static int blendColorWithAlpha(@ColorInt int color, int alpha) {
        if (alpha == 0) {
            return color;
        }
        // Each channel is scaled by 1 - alpha/255 and rounded. For example, 0xFF808080 with alpha
        // 25 gives 128 * 0.902 + 0.5 = 115.95, which becomes 115, so the result is 0xFF737373. An
        // alpha of 255 gives black.
        float alphaPercentage = 1.0f - alpha / 255.0f;
        int alpha255 = 0xff000000;
        int red = (int) ((0x00ff & (color >> 16)) * alphaPercentage + 0.5);
        int green = (int) ((0x0000ff & (color >> 8)) * alphaPercentage + 0.5);
        int blue = (int) ((0x000000ff & color) * alphaPercentage + 0.5);

        // The input color's own alpha byte is discarded, so the result is always opaque.
        return alpha255 | (red << 16) | (green << 8) | blue;
    }
}
