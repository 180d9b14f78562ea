/*
 * Entry point for the ad layer, kept for the whole process. init starts the AppLovin and Batmobi
 * SDKs once and keeps a weak reference to the application context. The two load methods hand the
 * request to AdDispatcher. Loaders read the context back through getContext, so init has to run
 * before any load.
 */
package com.zendanex.insurance.module;

import android.content.Context;
import android.support.annotation.NonNull;

import com.applovin.sdk.AppLovinSdk;
import com.batmobi.BatmobiSdk;
import com.zendanex.base.utils.ThreadUtils;
import com.zendanex.insurance.module.adnetwork.AdDispatcher;
import com.zendanex.insurance.module.adnetwork.ConfigHelper;
import com.zendanex.insurance.module.adnetwork.Logger;
import com.zendanex.space.ad.manager.AdManager;

import java.lang.ref.WeakReference;

public class Insurance {
    /**
     * Set at the end of init, after the SDKs and ThreadUtils have started, so any later init call
     * skips all setup.
     */
    public static boolean initialized = false;
    private static WeakReference<Context> contextRef;

    /**
     * init Insurance sdk
     */
    public static void init(Context context) {
        if (!initialized) {
            // Keeps the application context, not the caller's, and only weakly, so get() can
            // return null once the reference is cleared.
            contextRef = new WeakReference<>(context.getApplicationContext());
            AppLovinSdk.initializeSdk(context);
            BatmobiSdk.init(context, ConfigHelper.getAppKey(context));
            ThreadUtils.init();
            initialized = true;
        }
    }

    /**
     * load native ad
     *
     * @param setting  request setting
     * @param listener ad listener
     */
    public static void loadNative(@NonNull InsuranceRequestSetting setting, @NonNull AdManager.NativeListener listener) {
        AdDispatcher.getInstance().loadNative(getContext(), setting, listener);
    }

    /**
     * load interstitial ad
     *
     * @param setting  request setting
     * @param listener ad listener
     */
    public static void loadInterstitial(@NonNull InsuranceRequestSetting setting, @NonNull AdManager.AdListener listener) {
        AdDispatcher.getInstance().loadInterstitial(getContext(), setting, listener);
    }

    public static Context getContext() {
        // Null when init has not run; callers such as the loaders pass the result straight to the
        // SDKs.
        if (contextRef == null) {
            Logger.log("you should init Insurance");
            return null;
        }
        return contextRef.get();
    }
}
