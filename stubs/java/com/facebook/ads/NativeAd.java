// Stand-in for Facebook Audience Network's NativeAd (com.facebook.ads), with the members the app
// calls. No ad network is reachable here, so no ad is ever filled and no instance is handed out;
// the members are the ones the ad binders read.
package com.facebook.ads;

import android.widget.ImageView;

/**
 * Abstract here; Audience Network's NativeAd is concrete, built from a context and placement id.
 */
public abstract class NativeAd {

    /** An ad image (the icon). */
    public static class Image {
    }

    /** The ad's title. */
    public abstract String getAdTitle();

    /** The ad's body text. */
    public abstract String getAdBody();

    /** The call-to-action text. */
    public abstract String getAdCallToAction();

    /** The ad's icon. */
    public abstract Image getAdIcon();

    /**
     * Downloads an ad image into the view. Nothing is fetched here: the view keeps what it shows.
     */
    public static void downloadAndDisplayImage(Image image, ImageView imageView) {
    }
}
