/*
 * Watches download content changes and starts a scan of external storage when a download finishes
 * while real-time protection is on. A finished download only counts if its source URI lacks
 * "google". Each notification is mapped to a row of the public downloads table by the numeric last
 * path segment of the changed URI. The row's current and total byte counts are then compared. The
 * cursor is closed on every exit path.
 */
package com.xyz.clean.master.helper;

import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;

import com.xyz.clean.master.KoalaApplication;
import com.xyz.clean.master.action.CleanStateHelper;
import com.xyz.clean.master.action.VirusScanHelper;

public class DownloadProgressObserver extends ContentObserver {
    private final String downloadsUriPrefix = "content://downloads/public_downloads/";
    private final String currentBytesColumn = "current_bytes";
    private final String totalBytesColumn = "total_bytes";
    private final String uriColumn = "uri";
    /**
     * The handler decides which thread onChange runs on, as ContentObserver defines.
     */
    public DownloadProgressObserver(Handler handler) {
        super(handler);
    }

    @Override
    public void onChange(boolean selfChange, Uri uri) {
        super.onChange(selfChange, uri);
        String lastSegment = uri.getLastPathSegment();
        // Change URIs whose last segment contains "down" are skipped, so only plain row ids go on
        // to the query.
        if (!TextUtils.isEmpty(lastSegment) && lastSegment.contains("down")) {
            return;
        }
        Cursor cursor = null;
        try {
            // Non-numeric segments stop here. A digit string too large for an int makes
            // Integer.valueOf throw, which the catch below swallows.
            if (!TextUtils.isDigitsOnly(lastSegment)) {
                return;
            }
            int id = Integer.valueOf(lastSegment);
            String downloadUri = downloadsUriPrefix + id;
            cursor = KoalaApplication.getInstance().getContentResolver().query(Uri.parse(downloadUri), null, null, null, null);
            while (cursor != null && cursor.moveToNext()) {
                String currentBytes = cursor.getString(cursor.getColumnIndex(currentBytesColumn));
                String totalBytes = cursor.getString(cursor.getColumnIndex(totalBytesColumn));
                String uriPath=cursor.getString(cursor.getColumnIndex(uriColumn));
                // Both byte counts must be non-empty digit strings. The first row failing this
                // ends the loop instead of being skipped.
                if (!TextUtils.isEmpty(currentBytes) && !TextUtils.isEmpty(totalBytes) && TextUtils.isDigitsOnly(currentBytes) && TextUtils.isDigitsOnly(totalBytes)) {
                    long currentBytesNumber = Long.valueOf(currentBytes);
                    long totalBytesNumber = Long.valueOf(totalBytes);
                    // A finished download that did not come from Google triggers a scan
                    if (currentBytesNumber == totalBytesNumber) {
                        if (!TextUtils.isEmpty(uriPath)&&!uriPath.contains("google")&& CleanStateHelper.isRealTimeProtectionEnabled(KoalaApplication.getInstance())) {
                            VirusScanHelper.scanExternalStorage();
                        }
                    }
                }else {
                    break;
                }
            }
        } catch (Exception e) {
            // ignored
        } finally {
            // Closing in finally also releases the cursor after an early return or a swallowed
            // exception.
            if (cursor != null) {
                cursor.close();
            }
        }
    }
}
