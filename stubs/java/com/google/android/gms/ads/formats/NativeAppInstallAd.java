// Stand-in for Google Mobile Ads' formats.NativeAppInstallAd: the assets the ad binders read.
// No ad is ever filled here, so no instance is handed out.
package com.google.android.gms.ads.formats;

import com.google.android.gms.ads.VideoController;

public abstract class NativeAppInstallAd extends NativeAd {
    public abstract CharSequence getHeadline();

    public abstract CharSequence getBody();

    public abstract CharSequence getCallToAction();

    public abstract NativeAd.Image getIcon();

    public abstract VideoController getVideoController();
}
