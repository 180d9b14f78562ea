/*
 * Inflates its layout and does nothing else, so there is no state to restore when it is recreated.
 */
package com.zendanex.wifi.security.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.zendanex.wifi.security.R;

/**
 * Shown instead of the security page when no Wi-Fi network is connected.
 */
public class WifiOffActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ws_activity_wifi_off);
    }
}
