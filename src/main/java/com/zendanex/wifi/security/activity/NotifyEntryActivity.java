/*
 * Has no layout of its own. finish runs right after the hand-off, so this activity does not stay
 * on the back stack.
 */
package com.zendanex.wifi.security.activity;

import android.app.Activity;
import android.os.Bundle;

import com.zendanex.wifi.security.WifiSecurityManager;

/**
 * Entry from the new-network notification and the launcher shortcut: opens the security page for
 * the connected network, or the Wi-Fi off screen, and closes itself.
 */
public class NotifyEntryActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WifiSecurityManager.getInstance().openSecurityOrPrompt(this);
        finish();
    }
}
