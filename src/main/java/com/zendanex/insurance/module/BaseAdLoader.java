/*
 * Subclasses implement load and report through LoadListener. The caller then uses the same loader
 * object to show the ad or read its native texts, and calls destroy when done.
 */
package com.zendanex.insurance.module;

import android.view.View;

/**
 * One ad network's loader. After a fill the loader itself is the ad: it shows itself
 * (interstitial) or gives its texts and takes the view to register (native). The defaults do
 * nothing, for the format a loader does not serve.
 */
public abstract class BaseAdLoader {

    /**
     * One load gets onLoaded with the ad object, or onFailed with a code and a message.
     */
    public interface LoadListener {
        void onLoaded(Object ad);

        void onFailed(int code, String message);
    }

    public abstract void load(InsuranceRequestSetting request, LoadListener loadListener);

    public void show() {
    }

    public void destroy() {
    }

    public String getTitle() {
        return null;
    }

    public String getBody() {
        return null;
    }

    public String getCallToAction() {
        return null;
    }

    public String getIconUrl() {
        return null;
    }

    public String getImageUrl() {
        return null;
    }

    public void registerView(View view) {
    }
}
