/*
 * Checks and clears the system clipboard. A clipboard counts as empty unless its primary clip is
 * plain text whose first item has non-empty text, so clearing it with an empty plain-text clip
 * makes isClipboardEmpty report true.
 */
package com.xyz.clean.master.helper;

import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;

public class ClipboardUtils {

    public static boolean isClipboardEmpty(Context cx) {
        ClipboardManager clipboardManager = (ClipboardManager) cx.getSystemService(Context.CLIPBOARD_SERVICE);

        // Order matters: each test short-circuits before the next call, so the description and
        // clip are only read once a primary clip is known to exist.
        return null == clipboardManager
                || !clipboardManager.hasPrimaryClip()
                || !clipboardManager.getPrimaryClipDescription().hasMimeType(ClipDescription.MIMETYPE_TEXT_PLAIN)
                || TextUtils.isEmpty(clipboardManager.getPrimaryClip().getItemAt(0).getText());

    }

    public static void clearClipboard(Context cx) {
        ClipboardManager clipboardManager = (ClipboardManager) cx.getSystemService(Context.CLIPBOARD_SERVICE);
        if (null != clipboardManager) {
            // Replaces the clip with one that has an empty label and empty text rather than
            // removing it.
            clipboardManager.setPrimaryClip(ClipData.newPlainText("", ""));
        }
    }
}
