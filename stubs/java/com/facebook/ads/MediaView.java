// Stand-in for Facebook Audience Network's MediaView (com.facebook.ads): a plain FrameLayout,
// inflatable from XML. No ad is ever filled here, so it has no media to show.
package com.facebook.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MediaView extends FrameLayout {

    public MediaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Empty here; Audience Network's version loads the ad's media.
     */
    public void setNativeAd(NativeAd nativeAd) {
    }
}
