/*
 * Builds window parameters for a full-screen, portrait, non-focusable overlay and holds the window
 * manager and the overlay view being shown. Callers add the view themselves through these public
 * fields. dismiss removes it, and dismissListener forwards the view's end-of-animation callback to
 * dismiss, so the overlay removes itself.
 */
package com.zendanex.base.overlay;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.WindowManager;

/**
 * AnimatedCircleView的简单控制层
 */
public final class OverlayController {

    public Context context = null;
    public WindowManager windowManager;
    public final WindowManager.LayoutParams layoutParams
            = new WindowManager.LayoutParams();
    public AnimatedCircleView overlayView;

    public OverlayController(Context context) {
        this.context = context;
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.format = PixelFormat.RGBA_8888;
        layoutParams.gravity = Gravity.CENTER;
        layoutParams.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        // Not focusable and not touch-modal, so key input stays with the window beneath and
        // touches outside this window pass through to it.
        layoutParams.flags = WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && Build.VERSION.SDK_INT < Build.VERSION_CODES.N_MR1) {
            layoutParams.type = WindowManager.LayoutParams.TYPE_TOAST;
        } else {
            layoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        }
    }

    public void dismiss() {
        if (overlayView != null && windowManager != null) {
            try {
                // A failed removeView is swallowed and leaves overlayView set; after a successful
                // removal the null makes repeated calls do nothing.
                windowManager.removeView(overlayView);
                overlayView = null;
            } catch (Exception e) {
            }
        }
    }

    /**
     * 触发AnimatedCircleView消失所需要的控制层监听器
     */
    public AnimatedCircleView.OnDismissListener dismissListener = new AnimatedCircleView.OnDismissListener() {

        @Override
        public void onDismiss() {
            dismiss();
        }
    };
}
