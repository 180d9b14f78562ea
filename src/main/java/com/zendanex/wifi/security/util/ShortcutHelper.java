/*
 * createShortcut asks the launcher to pin a shortcut whose intent opens NotifyEntryActivity; init
 * has an empty body and ignores its arguments.
 */
package com.zendanex.wifi.security.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.content.pm.ShortcutInfoCompat;
import android.support.v4.content.pm.ShortcutManagerCompat;
import android.support.v4.graphics.drawable.IconCompat;

import com.zendanex.wifi.security.activity.NotifyEntryActivity;

/**
 * Puts the module's entry on the launcher: the shortcut opens the security page, or the Wi-Fi
 * off screen when no network is connected.
 */
public class ShortcutHelper {
    /**
     * A fixed id, so every request describes the same shortcut.
     */
    private static final String SHORTCUT_ID = "wifi_security";

    public static void init(Activity activity, int mode) {
    }

    public static boolean createShortcut(Context context, Bitmap icon, String name) {
        Intent intent = new Intent(context, NotifyEntryActivity.class);
        // Platform shortcuts reject an intent that has no action, hence the explicit ACTION_VIEW.
        intent.setAction(Intent.ACTION_VIEW);
        ShortcutInfoCompat info = new ShortcutInfoCompat.Builder(context, SHORTCUT_ID)
                .setShortLabel(name)
                .setIcon(IconCompat.createWithBitmap(icon))
                .setIntent(intent)
                .build();
        // Returns false when the launcher cannot pin shortcuts; the null callback means nothing is
        // sent back once the user accepts.
        return ShortcutManagerCompat.requestPinShortcut(context, info, null);
    }
}
