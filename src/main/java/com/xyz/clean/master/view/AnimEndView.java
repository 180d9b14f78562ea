/*
 * Defines a base view for animations that announce when they finish. Subclasses store the listener
 * given to setOnAnimEndListener in a protected field and call it themselves when their own
 * animator ends. The four constructors only pass their arguments on to View.
 */
package com.xyz.clean.master.view;

import android.content.Context;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.view.View;

/**
 * 动画播放结束后回调
 */
public abstract class AnimEndView extends View {

    /**
     * Stays null until a listener is set, so subclasses check for null before calling it.
     */
    protected OnAnimEndListener listener;

    public AnimEndView(Context context) {
        super(context);
    }


    public AnimEndView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public AnimEndView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public AnimEndView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public void setOnAnimEndListener(OnAnimEndListener listener) {
        this.listener = listener;
    }

    /**
     * Implemented by whoever waits for an animation to finish; SnowScanView also uses it to chain
     * its phases together.
     */
    public interface OnAnimEndListener {
        /**
         * 动画结束
         */
        void onAnimEnd();

    }
}
