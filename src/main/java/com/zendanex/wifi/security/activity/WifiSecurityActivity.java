/*
 * Hands all work to WifiConnectPresenter. onCreate builds the presenter and gives it a main-thread
 * handler and the launch intent. The lifecycle callbacks then pass on resume and destroy.
 */
package com.zendanex.wifi.security.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;

import com.zendanex.wifi.security.R;
import com.zendanex.wifi.security.presenter.WifiConnectPresenter;

/**
 * The security page of the connected hotspot (extras "WifiHotspot", "start_type", "go_type"):
 * the presenter runs the checks and shows the verdict on this layout.
 */
public class WifiSecurityActivity extends AppCompatActivity {
    private WifiConnectPresenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ws_activity_wifi_security);
        presenter = new WifiConnectPresenter(this);
        // Messages posted to this handler from any thread are handled on the main thread and
        // passed to the presenter, so it can touch the views.
        presenter.start(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                presenter.onMessage(msg);
            }
        }, getIntent());
    }

    @Override
    protected void onResume() {
        super.onResume();
        presenter.onResume();
    }

    @Override
    protected void onDestroy() {
        presenter.onDestroy();
        super.onDestroy();
    }
}
