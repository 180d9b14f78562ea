/*
 * Base for presenters tied to one Activity, kept in a protected field for subclasses.
 */
package com.zendanex.wifi.security.presenter;

import android.app.Activity;

public abstract class BasePresenter {
    protected Activity activity;

    public BasePresenter(Activity activity) {
        this.activity = activity;
    }
}
