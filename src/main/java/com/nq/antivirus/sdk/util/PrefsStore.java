/*
 * Wraps one private SharedPreferences file, using the toString() of a caller-chosen key type as
 * the preference name. Plain methods read and write values directly, while the secure variants
 * pass strings through StringCipher with a fixed passphrase, so a value written by setSecureString
 * must be read back only through getSecureString. Every setter writes with commit(), which blocks
 * until the write finishes, and ignores its result.
 */
package com.nq.antivirus.sdk.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.netqin.crypto.StringCipher;

public class PrefsStore<T> {

    private SharedPreferences prefs;

    public PrefsStore(Context context, String name) {
        prefs = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public String getString(T key) {
        return getString(key, "");
    }

    public String getString(T key, String defVal) {
        return prefs.getString(key.toString(), defVal);
    }

    public void setBoolean(T key, Boolean val) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(key.toString(), val);
        editor.commit();
    }

    public String getSecureString(T key) {
        return getSecureString(key, "");
    }

    public String getSecureString(T key, String defVal) {
        // The default is encrypted before lookup, so a missing key goes through the same decrypt
        // call as a stored encrypted value.
        return StringCipher.decrypt("0x8F*NQ18#KeYSecuRItY", getString(key, StringCipher.encrypt("0x8F*NQ18#KeYSecuRItY", defVal)));
    }

    public void setString(T key, String val) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(key.toString(), val);
        editor.commit();
    }

    public void setSecureString(T key, String val) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(key.toString(), StringCipher.encrypt("0x8F*NQ18#KeYSecuRItY", val));
        editor.commit();
    }

}
