// Stand-in for Google Mobile Ads' formats.NativeAd (com.google.android.gms.ads.formats), the base
// of the native ad formats. No ad is ever filled here, so no instance is handed out.
package com.google.android.gms.ads.formats;

import android.graphics.drawable.Drawable;

public abstract class NativeAd {

    /** An image asset of a native ad. */
    public abstract static class Image {
        public abstract Drawable getDrawable();
    }
}
