/*
 * Wraps the stock linear layout manager with one flag that can block vertical scrolling. The flag
 * only narrows what the parent allows and is read each time scrolling is asked about.
 */
package com.xyz.clean.master.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

/**
 * Vertical list layout whose scrolling can be switched off, so rows stay put while they animate.
 */
public class CustomLinearLayoutManager extends LinearLayoutManager {
    private boolean scrollEnabled = true;

    public CustomLinearLayoutManager(Context context) {
        super(context);
    }

    public void setScrollEnabled(boolean enabled) {
        scrollEnabled = enabled;
    }

    @Override
    public boolean canScrollVertically() {
        // Both must hold, so a horizontal manager still answers false while the flag is true.
        return scrollEnabled && super.canScrollVertically();
    }
}
