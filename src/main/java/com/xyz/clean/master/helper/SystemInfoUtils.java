/*
 * Collects static helpers for the app: typed reads and writes on the default SharedPreferences,
 * device and package queries, scan-result notifications, intents for rating, mail and shortcuts,
 * and view and colour arithmetic. The helpers share no state beyond those preferences, and each
 * takes the context it needs. Saves use apply, so they return before the write reaches disk, while
 * later reads in the same process already see the value.
 */
package com.xyz.clean.master.helper;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.preference.PreferenceManager;
import android.text.Html;
import android.text.TextUtils;
import android.support.v4.content.pm.ShortcutInfoCompat;
import android.support.v4.content.pm.ShortcutManagerCompat;
import android.support.v4.graphics.drawable.IconCompat;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;

import com.xyz.clean.master.AntiVirusActivity;
import com.xyz.clean.master.R;
import com.xyz.clean.master.RatingStarActivity;
import com.xyz.clean.master.action.NotificationHelper;
import com.xyz.clean.master.model.AppItem;
import com.zendanex.base.utils.DeviceUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * The app's settings store and device helpers. Every get/save pair takes (context, value or default,
 * key).
 */
public class SystemInfoUtils {

    /**
     * The install campaign: the key of the remote config JSON and the suffix of the reported
     * channel.
     */
    private static final String CAMPAIGN = "organic";

    /**
     * Every pair goes through this one default preferences file, so keys from all callers share a
     * single namespace.
     */
    private static SharedPreferences prefs(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static boolean getBoolean(Context context, boolean defaultVal, String key) {
        return prefs(context).getBoolean(key, defaultVal);
    }

    public static void saveBoolean(Context context, boolean value, String key) {
        prefs(context).edit().putBoolean(key, value).apply();
    }

    public static int getInt(Context context, int defaultVal, String key) {
        return prefs(context).getInt(key, defaultVal);
    }

    public static void saveInt(Context context, int value, String key) {
        prefs(context).edit().putInt(key, value).apply();
    }

    public static long getLong(Context context, long defaultVal, String key) {
        return prefs(context).getLong(key, defaultVal);
    }

    public static void saveLong(Context context, long value, String key) {
        prefs(context).edit().putLong(key, value).apply();
    }

    public static float getFloat(Context context, float defaultVal, String key) {
        return prefs(context).getFloat(key, defaultVal);
    }

    public static void saveFloat(Context context, float value, String key) {
        prefs(context).edit().putFloat(key, value).apply();
    }

    public static String getString(Context context, String defaultVal, String key) {
        return prefs(context).getString(key, defaultVal);
    }

    public static void saveString(Context context, String value, String key) {
        prefs(context).edit().putString(key, value).apply();
    }

    public static String getCampaign() {
        return CAMPAIGN;
    }

    public static String getVersionName(Context context) {
        return DeviceUtils.getAppVersion(context);
    }

    public static String getMcc(Context context) {
        return DeviceUtils.getMcc(context);
    }

    public static String getMnc(Context context) {
        return DeviceUtils.getMnc(context);
    }

    public static long getFirstInstallTime(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).firstInstallTime;
        } catch (PackageManager.NameNotFoundException e) {
            // A NameNotFoundException for the app's own package answers 0, which getInstallDays
            // treats as the install day.
            return 0L;
        }
    }

    /**
     * Whole days since the first install, 0 on the install day.
     */
    public static int getInstallDays(Context context) {
        long first = getFirstInstallTime(context);
        // A zero or negative install time answers 0 days.
        if (first <= 0) {
            return 0;
        }
        // Integer division truncates: 36 hours after install gives 1, and a clock set before the
        // install time gives 0 through max.
        return (int) (Math.max(0L, System.currentTimeMillis() - first) / (24 * 3600 * 1000L));
    }

    public static String generateUniqueId(Context context) {
        // Each call makes a new random UUID and stores nothing, so a caller must save it to keep
        // it.
        return UUID.randomUUID().toString();
    }

    /**
     * The name of the process with this pid, or the application's process name when the system
     * does not list it.
     */
    public static String getProcessName(Context context, int pid) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // am may be null and getRunningAppProcesses may answer null; both fall through to the
        // application's default process name.
        List<ActivityManager.RunningAppProcessInfo> processes = am == null ? null : am.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo info : processes) {
                if (info.pid == pid) {
                    return info.processName;
                }
            }
        }
        // The fallback is the application's process name even when pid belongs to another process.
        return context.getApplicationInfo().processName;
    }

    public static List<String> getInstalledPackageNames(Context context) {
        List<String> names = new ArrayList<>();
        // System packages are included; unlike getUserInstalledApps, nothing is filtered out.
        for (PackageInfo info : context.getPackageManager().getInstalledPackages(0)) {
            names.add(info.packageName);
        }
        return names;
    }

    /**
     * Size of the internal data partition in bytes.
     */
    public static double getTotalStorage() {
        StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
        // Both factors are longs multiplied as doubles, so a large partition can't overflow;
        // getBlockCountLong and getBlockSizeLong need API 18.
        return (double) stat.getBlockCountLong() * stat.getBlockSizeLong();
    }

    public static long getTotalMemory(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        // getMemoryInfo fills the MemoryInfo object in place.
        am.getMemoryInfo(info);
        return info.totalMem;
    }

    public static Drawable getAppIcon(Context context, String packageName) {
        PackageManager pm = context.getPackageManager();
        try {
            return pm.getApplicationIcon(packageName);
        } catch (PackageManager.NameNotFoundException e) {
            // A package that is gone gets the system's default activity icon rather than null.
            return pm.getDefaultActivityIcon();
        }
    }

    /**
     * Icons of at most max user-installed apps. Loading icons is slow: call it off the main
     * thread.
     */
    public static List<Drawable> getAppIcons(Context context, int max) {
        List<Drawable> icons = new ArrayList<>();
        // The full list, with every icon loaded, is built before the first max are taken, so the
        // cost does not shrink with max; max 0 answers an empty list.
        for (AppItem item : getUserInstalledApps(context)) {
            if (icons.size() >= max) {
                break;
            }
            icons.add(item.getIcon());
        }
        return icons;
    }

    /**
     * Apps that are not part of the system image, this app excluded, with their APK size.
     */
    public static List<AppItem> getUserInstalledApps(Context context) {
        PackageManager pm = context.getPackageManager();
        List<AppItem> apps = new ArrayList<>();
        for (ApplicationInfo info : pm.getInstalledApplications(0)) {
            // FLAG_SYSTEM also marks updated system apps, so those are left out as well.
            if ((info.flags & ApplicationInfo.FLAG_SYSTEM) != 0 || context.getPackageName().equals(info.packageName)) {
                continue;
            }
            // The size counts the base APK alone; a null sourceDir, or a file that has vanished,
            // counts as 0.
            long size = info.sourceDir == null ? 0L : new File(info.sourceDir).length();
            apps.add(new AppItem(info.packageName, String.valueOf(pm.getApplicationLabel(info)), pm.getApplicationIcon(info), size));
        }
        return apps;
    }

    public static Bitmap drawableToBitmap(Drawable drawable) {
        // A BitmapDrawable's own bitmap is returned rather than a copy, so callers must not
        // recycle it.
        if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        // A drawable without an intrinsic size, such as a ColorDrawable that answers -1, is drawn
        // into a 1x1 bitmap.
        int width = Math.max(1, drawable.getIntrinsicWidth());
        int height = Math.max(1, drawable.getIntrinsicHeight());
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * Tells the result of a new app's scan: a risky app opens the virus scan, a safe one offers
     * to open the app.
     */
    public static void notifyVirusApp(Context context, boolean virus, String appName, String packageName) {
        // The title is parsed with Html.fromHtml, so the name is escaped first; an app named "A&B"
        // shows as written.
        String name = TextUtils.htmlEncode(appName);
        if (virus) {
            Intent intent = new Intent(context, AntiVirusActivity.class);
            intent.putExtra("launched_way", "virus_install");
            // NEW_TASK lets the intent start an activity from a context that is not an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            NotificationHelper.getInstance().showNotification(context, 6,
                    Html.fromHtml(context.getString(R.string.notify_virus_app_title, name)),
                    context.getString(R.string.notify_virus_app_content), intent);
        } else {
            // In the safe case the intent launches the scanned app itself, found by packageName.
            NotificationHelper.getInstance().showNotification(context, 7,
                    Html.fromHtml(context.getString(R.string.notify_safe_app_title, name)),
                    context.getString(R.string.notify_safe_app_content),
                    AppLaunchUtils.getNewTaskLaunchIntent(context, packageName, true));
        }
    }

    /**
     * Tells the result of a downloaded file's scan: a risky file opens a deep scan, a safe one
     * opens the app.
     */
    public static void notifyVirusFile(Context context, boolean virus) {
        if (virus) {
            Intent intent = new Intent(context, AntiVirusActivity.class);
            intent.putExtra("deep_scan", true);
            intent.putExtra("launched_way", "virus_file");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            NotificationHelper.getInstance().showNotification(context, 8,
                    Html.fromHtml(context.getString(R.string.notify_virus_file_title)),
                    context.getString(R.string.notify_virus_file_content), intent);
        } else {
            // In the safe case the intent opens this app, not the downloaded file.
            NotificationHelper.getInstance().showNotification(context, 9,
                    Html.fromHtml(context.getString(R.string.notify_safe_file_title)),
                    context.getString(R.string.notify_safe_file_content),
                    AppLaunchUtils.getNewTaskLaunchIntent(context, context.getPackageName(), true));
        }
    }

    /**
     * Asks for a rating after a finished job (type 1 boost, 2 clean, 3 cooler, 5 from the menu)
     * until the user has rated or sent feedback once.
     */
    public static void showRatingIfNeeded(Activity activity, int type, String value) {
        // The key reads false by default, so the rating screen keeps appearing until something
        // stores true under it.
        if (getBoolean(activity, false, "rating_star_click_key")) {
            return;
        }
        Intent intent = new Intent(activity, RatingStarActivity.class);
        // The extra is put under the key "ratting_star_type", so the reading side must use that
        // same spelling.
        intent.putExtra("ratting_star_type", type);
        activity.startActivity(intent);
    }

    /**
     * Opens the mail app with the recipients and subject filled in. Without a mail app nothing
     * happens.
     */
    public static void sendEmail(Context context, String[] to, String subject) {
        // ACTION_SENDTO with a bare "mailto:" leaves only mail apps to handle it; the recipients
        // go in EXTRA_EMAIL, not in the URI.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
        intent.putExtra(Intent.EXTRA_EMAIL, to);
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            // Every exception is swallowed, including ActivityNotFoundException when no mail app
            // is installed.
            context.startActivity(intent);
        } catch (Exception ignored) {
        }
    }

    /**
     * Asks the launcher to pin a shortcut that starts the app.
     */
    public static void createShortcut(Context context) {
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // Without a launch intent, or when the launcher can't pin shortcuts, the method returns
        // without doing anything.
        if (launch == null || !ShortcutManagerCompat.isRequestPinShortcutSupported(context)) {
            return;
        }
        ApplicationInfo app = context.getApplicationInfo();
        // The package name serves as the shortcut id, so a repeated request refers to the same
        // shortcut.
        ShortcutInfoCompat shortcut = new ShortcutInfoCompat.Builder(context, context.getPackageName())
                .setIntent(launch)
                .setShortLabel(String.valueOf(app.loadLabel(context.getPackageManager())))
                .setIcon(IconCompat.createWithResource(context, app.icon))
                .build();
        // The callback is null, so the app is never told whether the user accepted the shortcut.
        ShortcutManagerCompat.requestPinShortcut(context, shortcut, null);
    }

    /**
     * Lets the content run under a transparent status bar.
     */
    public static void setImmersiveMode(Activity activity) {
        Window window = activity.getWindow();
        // From Lollipop on, the bar becomes fully transparent and the layout extends beneath it;
        // KitKat only has the translucent flag, and older versions are left unchanged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // FLAG_TRANSLUCENT_STATUS must be cleared for setStatusBarColor to take effect.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.setStatusBarColor(Color.TRANSPARENT);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    /**
     * Drops the JavaScript bridges that old WebViews add on their own and that pages could
     * abuse.
     */
    public static void removeWebViewJsInterfaces(WebView webView) {
        webView.removeJavascriptInterface("searchBoxJavaBridge_");
        webView.removeJavascriptInterface("accessibility");
        webView.removeJavascriptInterface("accessibilityTraversal");
    }

    /**
     * Mixes two colours channel by channel: ratio 0 gives from, 1 gives to.
     */
    public static int blendColors(float ratio, int from, int to) {
        float inverse = 1f - ratio;
        // Each channel is truncated: ratio 0.25 from opaque black to opaque white gives red
        // 0*0.75+255*0.25=63.75, stored as 63, with alpha staying 255.
        int a = (int) (Color.alpha(from) * inverse + Color.alpha(to) * ratio);
        int r = (int) (Color.red(from) * inverse + Color.red(to) * ratio);
        int g = (int) (Color.green(from) * inverse + Color.green(to) * ratio);
        int b = (int) (Color.blue(from) * inverse + Color.blue(to) * ratio);
        return Color.argb(a, r, g, b);
    }

    public static int dpToPx(Context context, int dp) {
        // Adding 0.5 before truncating rounds to the nearest pixel: 3 dp at density 1.5 is
        // 4.5+0.5, giving 5.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static float spToPx(Context context, int sp) {
        // Unlike dpToPx, this answers an unrounded float and follows the user's font scale.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, context.getResources().getDisplayMetrics());
    }

    /**
     * A temperature difference in Celsius degrees as Fahrenheit degrees (no offset for a
     * difference).
     */
    public static float celsiusToFahrenheitDifference(float celsius) {
        // Two temperatures 10 degrees Celsius apart are 18 degrees Fahrenheit apart.
        return celsius * 9f / 5f;
    }
}
