// Stand-in for Facebook Audience Network's NativeAd (com.facebook.ads), under the names the app
// calls. No ad network is reachable here, so no ad is ever filled and no instance is handed out;
// the members are the ones the ad binders read.
package com.facebook.ads;

import android.widget.ImageView;

public abstract class NativeAd {

    /** An ad image (the icon). */
    public static class Image {
    }

    /** The ad's title. */
    public abstract String h();

    /** The ad's body text. */
    public abstract String j();

    /** The call-to-action text. */
    public abstract String k();

    /** The ad's icon. */
    public abstract Image e();

    /**
     * Downloads an ad image into the view. Nothing is fetched here: the view keeps what it shows.
     */
    public static void a(Image image, ImageView imageView) {
    }
}
