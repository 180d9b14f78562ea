/*
 * Builds and posts a custom-layout notification whose icon, text, colours and button depend on an
 * int type from 1 to 9. showNotification picks the small icon and wraps the intent in a
 * PendingIntent. It fills a RemoteViews through buildRemoteViews, creates the channel on Android 8
 * and later, and posts under one fixed id. Because every call uses id 1000, a new notification
 * replaces the one shown before, whatever its type. Types 1, 2 and 3 use the clean, boost and cool
 * resources, while 4 to 9 share a virus-styled look with different logos, colours and buttons. Any
 * exception while building or posting is swallowed, so a failure shows nothing.
 */
package com.xyz.clean.master.action;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;

import com.xyz.clean.master.R;
import com.xyz.clean.master.helper.SystemInfoUtils;
import com.xyz.clean.master.model.AppItem;

import java.util.List;

public class NotificationHelper {

	/**
	 * The single shared instance, created on the first getInstance call.
	 */
	private static NotificationHelper sInstance;

	/**
	 * The method is synchronized on the class, so only one thread at a time can reach the
	 * creation.
	 */
	public static synchronized NotificationHelper getInstance() {
		if (sInstance == null) {
			synchronized (NotificationHelper.class) {
				if (sInstance == null) {
					sInstance = new NotificationHelper();
				}
			}
		}
		return sInstance;
	}

	public void showNotification(final Context context, final int type, final Spanned title, final String content, final Intent intent) {
		int icon;
		// Type 1 takes the junk-file icon, 2 the rocket and 3 the cooler. Every other value, 4 to
		// 9 included, falls to the shield icon.
		if (type == 1) {
			icon = R.drawable.notification_junk_file;
		} else if (type == 3) {
			icon = R.drawable.notification_cooler;
		} else if (type == 2) {
			icon = R.drawable.notification_boost_rocket;
		} else {
			icon = R.drawable.notification_shileld;
		}
		try {
			// Request code 18 with FLAG_UPDATE_CURRENT reuses one PendingIntent slot and replaces
			// its extras with this intent's. A tap on an older notification therefore opens the
			// newest intent.
			PendingIntent contentIntent = PendingIntent.getActivity(context, 18, intent, PendingIntent.FLAG_UPDATE_CURRENT);
			RemoteViews remoteViews = buildRemoteViews(context, type, title, content);
			NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

			// From Android 8 a notification without a channel is dropped.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
				// Creating a channel whose id already exists is allowed, so this runs on every
				// call without adding channels.
				manager.createNotificationChannel(new NotificationChannel("notification_warnning", context.getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));
			}
			// The channel id must match the one created above, or Android 8 and later drop the
			// notification.
			NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "notification_warnning");
			builder.setPriority(
					Notification.PRIORITY_DEFAULT
			).setAutoCancel(
					true
			).setSmallIcon(
					icon
			).setContentIntent(
					contentIntent
			).setContent(
					remoteViews
			);

			// Fixed id: each post replaces the previous notification from this method.
			int id = 1000;
			manager.notify(id, builder.build());
		} catch (Exception ignore) {

		}
	}

	/**
	 * Fills one shared layout for the given type. Each branch sets which of the content text and
	 * the app-icon row is visible, along with the title, the button label and the large icon. A
	 * type outside 1 to 9 returns the layout unfilled.
	 */
	private RemoteViews buildRemoteViews(final Context context, final int type, final Spanned title, final String content) {
		RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.notification_warnning);

		if (type == 1) {
			views.setViewVisibility(R.id.notification_content, View.VISIBLE);
			views.setViewVisibility(R.id.run_app_icon_container, View.GONE);
			views.setTextViewText(R.id.notification_title, title);
			views.setTextViewText(R.id.notification_content, content);
			views.setTextViewText(R.id.warning_text_view_id, context.getResources().getString(R.string.notify_clean_action_title));
			views.setImageViewResource(R.id.notification_icon, R.drawable.clean_ic);
		} else if (type == 2) {
			views.setViewVisibility(R.id.notification_content, View.VISIBLE);
			views.setViewVisibility(R.id.run_app_icon_container, View.GONE);
			views.setTextViewText(R.id.notification_title, title);
			views.setTextViewText(R.id.notification_content, content);
			views.setTextViewText(R.id.warning_text_view_id, context.getResources().getString(R.string.notify_booster_action_title));
			views.setImageViewResource(R.id.notification_icon, R.drawable.boost_ic);
		} else if (type == 3) {
			// The cool layout hides the text line and shows a row of installed-app icons instead,
			// so content is not used here.
			views.setViewVisibility(R.id.notification_content, View.GONE);
			views.setViewVisibility(R.id.run_app_icon_container, View.VISIBLE);
			views.setTextViewText(R.id.notification_title, title);
			views.setTextViewText(R.id.warning_text_view_id, context.getResources().getString(R.string.notify_cooler_action_title));
			views.setImageViewResource(R.id.notification_icon, R.drawable.cool_ic);

			List<AppItem> appItems = SystemInfoUtils.getUserInstalledApps(context);
			int[] imageViewIds = new int[]{R.id.icon_1, R.id.icon_2, R.id.icon_3, R.id.icon_4};
			// The icons are set only when at least four user-installed apps exist. With fewer, the
			// row keeps the layout's default images, and the first four apps in list order fill
			// it.
			if (appItems.size() >= imageViewIds.length) {
				for (int index = 0; index < imageViewIds.length; index++) {
					AppItem item = appItems.get(index);
					views.setImageViewBitmap(imageViewIds[index], SystemInfoUtils.drawableToBitmap(item.getIcon()));
				}
			}
		} else if (type == 4) {
			views.setViewVisibility(R.id.notification_content, View.VISIBLE);
			views.setViewVisibility(R.id.run_app_icon_container, View.GONE);
			// Empty or null content hides the text line, so the title stands alone.
			if (TextUtils.isEmpty(content)) {
				views.setViewVisibility(R.id.notification_content, View.GONE);
			}

			views.setTextViewText(R.id.notification_title, title);
			views.setTextColor(R.id.notification_title, context.getResources().getColor(R.color.notification_ic_virus_bg_color));
			views.setTextViewText(R.id.notification_content, content);
			views.setTextViewText(R.id.warning_text_view_id, context.getResources().getString(R.string.notify_virus_scan_action_title));
			views.setImageViewResource(R.id.notification_icon, R.drawable.virus_update_ic);
			// Backgrounds are changed through setInt because RemoteViews applies a method by name
			// on the remote view.
			views.setInt(R.id.notification_logo_container_id, "setBackgroundResource", R.drawable.notify_icon_virus_bg);
			views.setInt(R.id.warning_text_view_id, "setBackgroundResource", R.drawable.notify_btn_virus_bg);
		} else if (type == 5) {
			views.setViewVisibility(R.id.notification_content, View.VISIBLE);
			views.setViewVisibility(R.id.run_app_icon_container, View.GONE);
			if (TextUtils.isEmpty(content)) {
				views.setViewVisibility(R.id.notification_content, View.GONE);
			}

			views.setTextViewText(R.id.notification_title, title);
			views.setTextColor(R.id.notification_title, context.getResources().getColor(R.color.notification_ic_virus_bg_color));
			views.setTextViewText(R.id.notification_content, content);
			views.setTextViewText(R.id.warning_text_view_id, context.getResources().getString(R.string.notify_virus_scan_action_title));
			// Same as type 4 except for the large icon.
			views.setImageViewResource(R.id.notification_icon, R.drawable.virus_ic);
			views.setInt(R.id.notification_logo_container_id, "setBackgroundResource", R.drawable.notify_icon_virus_bg);
			views.setInt(R.id.warning_text_view_id, "setBackgroundResource", R.drawable.notify_btn_virus_bg);
		} else if (type == 6) {
			// Types 6 and 8 build identical views. Types 7 and 9 differ only in that 9 hides the
			// button.
			views.setViewVisibility(R.id.notification_content, View.VISIBLE);
			views.setViewVisibility(R.id.run_app_icon_container, View.GONE);
			if (TextUtils.isEmpty(content)) {
				views.setViewVisibility(R.id.notification_content, View.GONE);
			}

			views.setTextViewText(R.id.notification_title, title);
			views.setTextColor(R.id.notification_title, context.getResources().getColor(R.color.notification_virus_title_color));
			views.setTextViewText(R.id.notification_content, content);
			views.setTextViewText(R.id.warning_text_view_id, context.getResources().getString(R.string.notify_virus_check));
			views.setInt(R.id.warning_text_view_id, "setBackgroundResource", R.drawable.notify_btn_virus_bg);
			views.setImageViewResource(R.id.notification_icon, R.drawable.risk_notification_logo);
		} else if (type == 7) {
			views.setViewVisibility(R.id.notification_content, View.VISIBLE);
			views.setViewVisibility(R.id.run_app_icon_container, View.GONE);
			if (TextUtils.isEmpty(content)) {
				views.setViewVisibility(R.id.notification_content, View.GONE);
			}

			views.setTextViewText(R.id.notification_title, title);
			views.setTextColor(R.id.notification_title, context.getResources().getColor(R.color.notification_virus_title_color));
			views.setTextViewText(R.id.notification_content, content);
			views.setTextViewText(R.id.warning_text_view_id, context.getResources().getString(R.string.notify_virus_open));
			// Type 7 pairs the safe button background with the safe logo.
			views.setInt(R.id.warning_text_view_id, "setBackgroundResource", R.drawable.notify_btn_safe_bg);
			views.setImageViewResource(R.id.notification_icon, R.drawable.safe_notification_logo);
		} else if (type == 8) {
			views.setViewVisibility(R.id.notification_content, View.VISIBLE);
			views.setViewVisibility(R.id.run_app_icon_container, View.GONE);
			if (TextUtils.isEmpty(content)) {
				views.setViewVisibility(R.id.notification_content, View.GONE);
			}

			views.setTextViewText(R.id.notification_title, title);
			views.setTextColor(R.id.notification_title, context.getResources().getColor(R.color.notification_virus_title_color));
			views.setTextViewText(R.id.notification_content, content);
			views.setTextViewText(R.id.warning_text_view_id, context.getResources().getString(R.string.notify_virus_check));
			views.setInt(R.id.warning_text_view_id, "setBackgroundResource", R.drawable.notify_btn_virus_bg);
			views.setImageViewResource(R.id.notification_icon, R.drawable.risk_notification_logo);
		} else if (type == 9) {
			views.setViewVisibility(R.id.notification_content, View.VISIBLE);
			views.setViewVisibility(R.id.run_app_icon_container, View.GONE);
			if (TextUtils.isEmpty(content)) {
				views.setViewVisibility(R.id.notification_content, View.GONE);
			}

			views.setTextViewText(R.id.notification_title, title);
			views.setTextColor(R.id.notification_title, context.getResources().getColor(R.color.notification_virus_title_color));
			views.setTextViewText(R.id.notification_content, content);
			views.setTextViewText(R.id.warning_text_view_id, context.getResources().getString(R.string.notify_virus_open));
			views.setInt(R.id.warning_text_view_id, "setBackgroundResource", R.drawable.notify_btn_safe_bg);
			// Hiding the button leaves type 9 with no action text.
			views.setViewVisibility(R.id.warning_text_view_id, View.GONE);
			views.setImageViewResource(R.id.notification_icon, R.drawable.safe_notification_logo);
		}
		return views;
	}
}
