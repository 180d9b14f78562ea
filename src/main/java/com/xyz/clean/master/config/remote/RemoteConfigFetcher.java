/*
 * Fetches Firebase Remote Config and parses JSON strings from it. fetchRemoteConfig applies its
 * settings and fetches. On success it activates the fetched values, reloads RemoteConfigValues
 * from them and posts ConfigUpdateEvent(true) on the default EventBus; on failure nothing changes.
 * parseConfigJson turns one active config string into a JSONObject. It returns null when the key
 * or value is empty, or when the text does not parse as a JSON object.
 */
package com.xyz.clean.master.config.remote;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class RemoteConfigFetcher {
    private static String configKey = "screen_lock_config_retrive";

    public static void fetchRemoteConfig(Context context) {
        FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                .setDeveloperModeEnabled(false)
                .build();
        FirebaseRemoteConfig.getInstance().setConfigSettings(configSettings);
        // 7200 is the cache expiration in seconds (2 hours). Within that window the fetch
        // completes from cached values rather than from the network.
        FirebaseRemoteConfig.getInstance().fetch(7200L)
                .addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                        if (task.isSuccessful()) {
                            // Activation must come before loadConfig, because getString in
                            // parseConfigJson reads only activated values.
                            FirebaseRemoteConfig.getInstance().activateFetched();
                            RemoteConfigValues.loadConfig();
                            EventBus.getDefault().post(new ConfigUpdateEvent(true));
                        }
                    }
                }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception exception) {
            }
        });
    }

    public static JSONObject parseConfigJson(String key) {
        JSONObject configJson = null;
        String configValue;
        if (!TextUtils.isEmpty(key)) {
            configValue = FirebaseRemoteConfig.getInstance().getString(key);
            if (!TextUtils.isEmpty(configValue)) {
                try {
                    configJson = new JSONObject(configValue);
                } catch (Exception ignored) {
                }
            }
        }
        return configJson;
    }
}
