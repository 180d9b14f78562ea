/*
 * Background service that watches Wi-Fi supplicant state and posts a "new network" notification
 * when the device finishes connecting to a network. onCreate registers stateReceiver and onDestroy
 * unregisters it. The receiver looks the SSID up in CacheStore, and shouldNotifyWifi keeps a
 * per-SSID show count there. onBind returns null, so the service can be started but not bound.
 */
package com.zendanex.wifi.security;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;

import com.zendanex.wifi.security.activity.NotifyEntryActivity;
import com.zendanex.wifi.security.notification.NotificationHelper;
import com.zendanex.wifi.security.util.CacheStore;
import com.zendanex.wifi.security.util.EventTracker;
import com.zendanex.wifi.security.util.Logger;
import com.zendanex.wifi.security.util.WifiHelper;

import org.json.JSONObject;

public class WifiSecurityService extends Service {

    /**
     * Both supplicant and network-state broadcasts arrive here, but only supplicant changes are
     * acted on.
     */
    BroadcastReceiver stateReceiver = new BroadcastReceiver(){  
    	
        @Override  
        public void onReceive(Context c, Intent intent) {
        	
        	if (intent.getAction().equals(WifiManager.SUPPLICANT_STATE_CHANGED_ACTION))
        	{
        		SupplicantState state = intent. getParcelableExtra (WifiManager.EXTRA_NEW_STATE);
                Logger.log("wifi state " + state.name());
                // Only a COMPLETED handshake counts as a new connection. Intermediate states such
                // as scanning or associating are ignored.
                if (state == SupplicantState.COMPLETED)
                {
                	WifiInfo info = WifiHelper.getInstance().getConnectedWifiInfo();
                	
                	if (info != null)
                	{
                		// The quotes are stripped before the lookup. An empty name, or one
                		// containing "unknown" such as "<unknown ssid>", stops processing.
                		String ssid = info.getSSID().replace("\"", "");
                		if (ssid == null || ssid.equals("") || ssid.contains("unknown"))
                            return;

                		// A network whose cached JSON has a non-empty "total" is treated as
                		// already checked and is not announced. A missing record, or an empty
                		// total, leads to a notification attempt.
                		JSONObject data = CacheStore.getInstance(WifiSecurityService.this).getJson(ssid);
                		if (data != null)
						{
							if (TextUtils.isEmpty(data.optString("total"))) {
								showNewWifiNotification(ssid);
							}
						} else {
                			showNewWifiNotification(ssid);
						}

					}
                	
                }
        	}
        	
        }  
    }; 

	@Nullable
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();

        IntentFilter filter = new IntentFilter();
        filter.addAction(WifiManager.SUPPLICANT_STATE_CHANGED_ACTION);
        filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        // Registered here and unregistered in onDestroy. The two must stay paired, because
        // unregisterReceiver throws IllegalArgumentException for a receiver that was never
        // registered.
        registerReceiver(stateReceiver, filter);
    }

	@Override
	public void onDestroy() {
		unregisterReceiver(stateReceiver);
		super.onDestroy();
	}



    private void showNewWifiNotification(String ssid) {
        if (shouldNotifyWifi(ssid))
		{
			Intent intent = new Intent(this, NotifyEntryActivity.class);
			Spanned description = Html.fromHtml(getString(R.string.ws_notify_security_new_wifi)) ;
			// Notification id 3 is passed to NotificationHelper together with an Intent for
			// NotifyEntryActivity. The analytics event is recorded only after this call.
			NotificationHelper.getInstance().showNotification(this, 3, description, getString(R.string.ws_notify_security_new_wifi_desc), intent);
			EventTracker.track("CATEGORY_WIFI_SECURITY", "NOTIFY_SHOW", "");
		}
    }

	// Notifies at most twice per network, counting in the cache store
	private boolean shouldNotifyWifi(String ssid) {
		boolean result = false;
		String storedCount = CacheStore.getInstance(this).getString(ssid);
		int shownCount = 0;
		try {
			// A missing or non-numeric value makes parseInt throw, which leaves the count at 0.
			// For example, null is read as 0, stores "1" and returns true. Then "1" stores "2" and
			// returns true. Then "2" returns false.
			shownCount = Integer.parseInt(storedCount);
		} catch (Exception e) {
			Logger.log(e.getMessage());
		}

		if (shownCount < 2) {
			CacheStore.getInstance(this).putString(ssid, (shownCount + 1) + "");
			result = true;
		}

		return result;
	}
}
