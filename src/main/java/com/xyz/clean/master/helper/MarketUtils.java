package com.xyz.clean.master.helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;

import com.xyz.clean.master.KoalaApplication;

public class MarketUtils {
    public static boolean isAppInstalled(final String pkg) {
        // A package counts as installed only if it has a launch intent, so installed apps without
        // a launcher activity report false. isPackageInstalled below asks the package manager
        // directly instead.
        return !TextUtils.isEmpty(pkg)
                && AppLaunchUtils.getLaunchIntent(KoalaApplication.getInstance(), pkg) != null;
    }

    public static boolean isPackageInstalled(final Context context, final String packageName) {
        final PackageManager pm = context.getPackageManager();
        if (pm == null) {
            return false;
        }
        // getPackageInfo throws for unknown packages; any exception is reported as not installed.
        try {
            final PackageInfo packageInfo = pm.getPackageInfo(packageName, 0);
            return packageInfo != null;
        } catch (Exception ex) {
            return false;
        }
    }

    public static boolean isPlayStoreInstalled(final Context context) {
        return isPackageInstalled(context, "com.android.vending");
    }

    public static boolean rateApp(final Context context) {
        if (context == null) {
            return false;
        }
        // Opens this app's own store listing.
        return openMarketPage(context, context.getPackageName());
    }

    public static boolean openMarketPage(final Context context, final String pkg) {
        boolean ret = false;

        // The Play Store package must be present. Without it the method returns false and the web
        // fallback is not tried either.
        if (context == null || TextUtils.isEmpty(pkg) || !isPlayStoreInstalled(context)) {
            return false;
        }

        try {
            final Intent intent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=" + pkg));
            intent.setPackage("com.android.vending");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            ret = true;
        } catch (Exception ex) {
            // If the store intent cannot start, the browser URL is tried and its result is
            // returned.
            ret = openUrl(context, "http://play.google.com/store/apps/details?id=" + pkg);
        }

        return ret;
    }

    public static boolean openUrl(final Context context, final String url) {
        boolean ret = false;
        try {
            final Intent intent = buildViewIntent(context, url);
            context.startActivity(intent);
            ret = true;
        } catch (Exception ex) {
            ret = false;
        }
        return ret;
    }

    public static Intent buildViewIntent(final Context cx, final String url) {
        final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // Starting an activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK, so
        // application or service contexts get the flag.
        if (!(cx instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }

}
