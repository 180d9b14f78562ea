/*
 * Posts one custom notification whose tap opens the given Intent as an Activity. getInstance
 * lazily creates a single shared helper; showNotification builds a PendingIntent and a RemoteViews
 * layout, then posts under a fixed id, so each call replaces the previous notification instead of
 * adding another. Any exception on the way is caught and dropped, so a failure shows nothing and
 * reports nothing.
 */
package com.zendanex.wifi.security.notification;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;
import android.text.Spanned;
import android.view.View;
import android.widget.RemoteViews;

import com.zendanex.wifi.security.R;

public class NotificationHelper {

    private static NotificationHelper instance;

    /**
     * The method is synchronized and also locks the class inside, so only one instance is ever
     * created.
     */
    public static synchronized NotificationHelper getInstance() {
        if (instance == null) {
            synchronized (NotificationHelper.class) {
                if (instance == null)
                    instance = new NotificationHelper();
            }
        }

        return instance;
    }

    public void showNotification(Context context, int mode, Spanned htmlTitle, String content, Intent intent) {
        try {
            int requestCode = 18;
            // A fixed request code with FLAG_UPDATE_CURRENT makes repeated calls reuse one
            // PendingIntent and replace its extras with those of the newest intent.
            PendingIntent onClickIntent = PendingIntent.getActivity(context, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            RemoteViews contentView = buildRemoteViews(context, mode, htmlTitle, content);

            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
            // Auto-cancel removes the notification once it is tapped.
            builder.setPriority(NotificationCompat.PRIORITY_DEFAULT)
                    .setAutoCancel(true)
                    .setSmallIcon(R.mipmap.ws_ic_notify_security)
                    .setContentIntent(onClickIntent)
                    .setContent(contentView);

            // The constant id makes every call update the same notification.
            notificationManager.notify(18200, builder.build());
        } catch (Exception e) {
        }
    }

    private RemoteViews buildRemoteViews(Context context, int mode, Spanned htmlTitle, String content) {
        String packageName = context.getPackageName();
        RemoteViews view = new RemoteViews(packageName, R.layout.ws_notification_warnning);
        // Only mode 3 fills the title, content, action text and icon; any other mode returns the
        // layout without this code setting any of its views.
        if(mode == 3){
            view.setViewVisibility(R.id.notification_content, View.VISIBLE);
            view.setTextViewText(R.id.notification_title, htmlTitle);
            view.setTextViewText(R.id.notification_content, content);
            view.setTextViewText(R.id.warning_text_view_id, context.getResources().getString(R.string.ws_notify_security_new_wifi_action));
            view.setImageViewResource(R.id.notification_icon, R.mipmap.ws_ic_notify_security);
        }

        return view;
    }


}
