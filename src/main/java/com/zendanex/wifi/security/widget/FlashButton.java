/*
 * Passes its context and attributes straight to its parent and adds no behaviour of its own.
 */
package com.zendanex.wifi.security.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The module's call-to-action button: the app's flashing button under the module's name.
 */
public class FlashButton extends com.xyz.clean.master.view.FlashButton {

    public FlashButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
