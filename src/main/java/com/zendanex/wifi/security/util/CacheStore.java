/*
 * Every getInstance call wraps the same named preferences file. Android returns one shared
 * preferences object per name within a process, so separate wrappers see each other's writes at
 * once, though apply writes to disk later.
 */
package com.zendanex.wifi.security.util;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Persistent key-value store of the module (one SharedPreferences file). A key holds either a
 * plain string or a JSON object kept as its text.
 */
public class CacheStore {
    private final SharedPreferences prefs;

    private CacheStore(Context context) {
        // Uses the application context so the wrapper never holds an activity.
        prefs = context.getApplicationContext().getSharedPreferences("ws_cache_store", Context.MODE_PRIVATE);
    }

    public static CacheStore getInstance(Context context) {
        return new CacheStore(context);
    }

    public String getString(String key) {
        return prefs.getString(key, null);
    }

    public void putString(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }

    public void put(String key, JSONObject value) {
        putString(key, value.toString());
    }

    /**
     * Returns the stored string, not a parsed object; getJson does the parsing.
     */
    public Object get(String key) {
        return getString(key);
    }

    /**
     * Null when the key is absent or does not hold a JSON object.
     */
    public JSONObject getJson(String key) {
        String value = getString(key);
        if (value == null) {
            return null;
        }
        try {
            return new JSONObject(value);
        } catch (JSONException e) {
            return null;
        }
    }
}
