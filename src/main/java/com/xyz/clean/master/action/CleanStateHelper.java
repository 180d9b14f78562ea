/*
 * Computes the numbers and yes/no gates that the UI shows for clean, boost, cool and virus scan.
 * Most come from "latest_*" timestamps in the default shared preferences and from device totals.
 * Each can* method compares the time since its stored value against a fixed window: 30 minutes for
 * boost, 10 for cool and 24 hours for virus scan. A missing key reads as 0, so that gate is open.
 * Cooling also has a one-minute recent window, a countdown and a saved temperature. With a null
 * context, most methods return a fixed default instead of reading preferences.
 */
package com.xyz.clean.master.action;

import android.content.Context;
import android.preference.PreferenceManager;

import com.xyz.clean.master.helper.SystemInfoUtils;

import java.util.Random;

/**
 * Timing and size rules for clean, boost, cool and virus scan as shown in the UI.
 */
public class CleanStateHelper {
	private static long lastTime = 0L;
	public static void setLastTime(long time) {
		lastTime = time;
	}

	public static float randomFactor(Random random) {
		if (random == null) {
			random = new Random();
		}
		// 2.0 to 3.8 in steps of 0.3
		return 2.0f + random.nextInt(7) * 0.3f;
	}

	// get junk size to show UI
	public static long getJunkSize(Context context) {
		double total = SystemInfoUtils.getTotalStorage();
		// Any total above 18 GiB is replaced by 18.83 GiB, so a 64 GiB device is sized as 18.83
		// GiB.
		if (total > 18 * 1024 * 1024 * 1024.0) {
			total = 18.83 * 1024 * 1024 * 1024;
		}
		if (context == null) {
			return (long) total;
		}
		long last = PreferenceManager.getDefaultSharedPreferences(context).getLong("latest_cleaned", 0);
		boolean isLatestCleaned = (last > 0L);
		// With no recorded clean, the age is counted from first install.
		if (!isLatestCleaned) {
			last = SystemInfoUtils.getFirstInstallTime(context);
		}
		long age = Math.abs(System.currentTimeMillis() - last);
		// Thirty days in ms is 2,592,000,000, which is more than an int holds. The trailing L
		// makes the last multiply long.
		long threshold = 30 * 24 * 3600 * 1000L;
		// The factor rises from 0 to 1 over 30 days on a cubic ease-out curve. At 15 days it is 1
		// - 0.5^3 = 0.875, and from 30 days on it stays 1. A stored time of 0 gives 0.
		double factor = last == 0 ? 0 : age < threshold ? 1 - Math.pow(1 - age * 1d / threshold, 3)
				: 1;
		if (isLatestCleaned) {
			// After a clean the result runs from 1% to 30% of total. With factor 0.875 it is 0.01
			// + 0.254, about 26.4%.
			return (long) ((0.01f + 0.29f * factor) * total);
		} else {
			// Never cleaned: the result runs from 10% of total at factor 0 up to 30% at factor 1.
			return (long) ((0.2f * factor + 0.1f) * total);
		}
	}

	public static int getBoostSize(Context context) {

		// nextInt(25) + 5 gives 5 to 29, so the boost size is 5% to 29% of total memory, newly
		// random on each call.
		int factor = new Random().nextInt(25) + 5;

		return (int) (0.01f * factor * SystemInfoUtils.getTotalMemory(context));
	}

	public static boolean canBoost(Context context) {
		if (context == null) {
			return true;
		}
		long last = PreferenceManager.getDefaultSharedPreferences(context).getLong("latest_boosted", 0L);
		int minute30 = 30 * 60 * 1000;
		// Math.abs also counts a stored time in the future as elapsed, so a future stamp more than
		// 30 minutes ahead opens the gate.
		return Math.abs(System.currentTimeMillis() - last) > minute30;
	}

	public static boolean canCool(Context context) {
		if (context == null) {
			return true;
		}
		long last = PreferenceManager.getDefaultSharedPreferences(context).getLong("latest_cooled", 0L);
		int minute10 = 10 * 60 * 1000;
		return Math.abs(System.currentTimeMillis() - last) > minute10;
	}

	public static boolean isCooledRecently(Context context) {
		if (context == null) {
			return false;
		}
		long last = PreferenceManager.getDefaultSharedPreferences(context).getLong("latest_cooled", 0L);
		int minute = 60 * 1000;
		// True within one minute of the last cool, on either side of now.
		return Math.abs(System.currentTimeMillis() - last) < minute;
	}

	public static int getCooldownRemainingSeconds(Context context) {
		if (context == null) {
			return 0;
		}
		long last = PreferenceManager.getDefaultSharedPreferences(context).getLong("latest_cooled", 0L);
		int minute = 60 * 1000;
		// Only a remainder in (0, 60000] ms counts, so a past or far-future stored time gives 0.
		// The long division truncates first, so 12,500 ms gives 12 seconds.
		long remainMilliseconds = last + minute - System.currentTimeMillis();
		if (0 < remainMilliseconds && remainMilliseconds <= minute) {
			return Math.round(remainMilliseconds / 1000L);
		}
		return 0;
	}

	public static float getCooledTemperature(Context context) {
		// Returns 0 when nothing has been saved yet.
		return context == null ? 0 : SystemInfoUtils.getFloat(context, 0, "cooled_temperature");
	}

	public static void setCooledTemperature(Context context, float temperature) {
		if (context != null) {
			SystemInfoUtils.saveFloat(context, temperature, "cooled_temperature");
		}
	}

	public static boolean canScanVirus(Context context) {
		if (context == null) {
			return true;
		}
		long last = PreferenceManager.getDefaultSharedPreferences(context).getLong("latest_anti_virus", 0L);
		int hour24 = 24 * 60 * 60 * 1000;
		return Math.abs(System.currentTimeMillis() - last) > hour24;
	}

	public static boolean isRealTimeProtectionEnabled(Context context) {
		return SystemInfoUtils.getBoolean(context, false, "real_time_protection_enabled");
	}

	public static void enableRealTimeProtection(Context context) {
		SystemInfoUtils.saveBoolean(context, true, "real_time_protection_enabled");
	}

	public static void enableBatteryProtection(Context context) {
		SystemInfoUtils.saveBoolean(context, true, "battery_protection_enabled");
	}

}
