// Stand-in for Google Mobile Ads' VideoController (com.google.android.gms.ads): the type that
// NativeAppInstallAd.getVideoController returns.
package com.google.android.gms.ads;

/**
 * Empty here, unlike the library class, which has play, pause and mute.
 */
public class VideoController {
}
