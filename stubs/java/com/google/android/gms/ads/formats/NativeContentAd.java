// Stand-in for Google Mobile Ads' formats.NativeContentAd: the assets the ad binders read.
// No ad is ever filled here, so no instance is handed out.
package com.google.android.gms.ads.formats;

import java.util.List;

public abstract class NativeContentAd extends NativeAd {
    public abstract CharSequence getHeadline();

    public abstract CharSequence getBody();

    public abstract CharSequence getCallToAction();

    public abstract List<NativeAd.Image> getImages();

    public abstract NativeAd.Image getLogo();
}
