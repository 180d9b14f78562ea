/*
 * Shows a whirlpool as a background drawable only. The drawable is whirlpool_clean when the view
 * sits in a ResultActivity and whirlpool in any other context.
 */
package com.xyz.clean.master.view;

import android.content.Context;
import android.view.View;

import com.xyz.clean.master.R;
import com.xyz.clean.master.ResultActivity;

// 绘制漩涡
public class WhirlpoolView extends View {

    public WhirlpoolView(Context context) {
        super(context);
        applyBackground();
    }

    private void applyBackground() {
        try {
            if (getContext() instanceof ResultActivity) {
                setBackgroundResource(R.drawable.whirlpool_clean);
            } else {
                setBackgroundResource(R.drawable.whirlpool);
            }
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }
    }

}
