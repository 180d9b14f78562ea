// Stand-in for Google Mobile Ads' formats.NativeAppInstallAdView: a plain FrameLayout (through
// NativeAdView), inflatable from XML, that keeps the asset views of an app-install ad.
package com.google.android.gms.ads.formats;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class NativeAppInstallAdView extends NativeAdView {
    private View iconView;

    public NativeAppInstallAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setIconView(View view) {
        iconView = view;
    }

    public View getIconView() {
        return iconView;
    }

    /** The media view has nothing to play here. */
    public void setMediaView(MediaView view) {
    }
}
