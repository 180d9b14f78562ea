/*
 * Shows a one-off full-screen colored overlay by building a controller and a view, adding the view
 * as a window, and wiring the controller's listener so that the finished animation removes the
 * window. Any exception, such as a refused window, is swallowed.
 */
package com.zendanex.base.overlay;

import android.content.Context;

/**
 * 显示一个空的有AnimatedCircleView的Overlay，动画播放完毕后自行销毁
 */
public class OverlayShower {

    public static void show(Context context, int color) {
        try {
            final OverlayController overlayController = new OverlayController(context);
            final AnimatedCircleView overlayView = new AnimatedCircleView(overlayController.context);
            overlayView.setIsCanAnim(true);
            overlayView.setColor(color);
            overlayController.overlayView = overlayView;
            overlayController.windowManager.addView(overlayView, overlayController.layoutParams);
            // The listener is set after addView; it only has to be in place before the one-second
            // animation ends.
            overlayView.dismissListener = overlayController.dismissListener;
            overlayView.invalidate();
        } catch (Exception e) {
        }
    }
}
