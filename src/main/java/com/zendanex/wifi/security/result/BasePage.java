/*
 * Base for page helpers that hold the Activity they work in.
 */
package com.zendanex.wifi.security.result;

import android.app.Activity;

public abstract class BasePage {

    protected Activity activity;

    public BasePage(Activity activity) {
        this.activity = activity;
    }

}
