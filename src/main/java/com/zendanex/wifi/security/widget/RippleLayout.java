/*
 * A plain FrameLayout; setQueryProgressInterface stores the given object in a private field, and
 * the interface declares no methods, so any class can implement it.
 */
package com.zendanex.wifi.security.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The page's background layer; its query-progress listener is kept for the page.
 */
public class RippleLayout extends FrameLayout {
    private QueryProgressInterface queryProgressInterface;

    public RippleLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setQueryProgressInterface(QueryProgressInterface queryProgressInterface) {
        this.queryProgressInterface = queryProgressInterface;
    }

    public interface QueryProgressInterface {
    }
}
