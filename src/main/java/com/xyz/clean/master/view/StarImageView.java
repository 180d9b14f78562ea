/*
 * Holds one star image that carries a fixed angle given by its creator and a random rotation of
 * its own. It is placed by its centre, using half of the clear_view_icon_size dimension rather
 * than its measured size.
 */
package com.xyz.clean.master.view;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;

import com.xyz.clean.master.R;

public class StarImageView extends AppCompatImageView {
    private int iconSize;
    private double selfAngle;
    private double starAngle;

    public StarImageView(Context context, double starAngle) {
        super(context);
        iconSize = getResources().getDimensionPixelSize(R.dimen.clear_view_icon_size);
        this.starAngle = starAngle;
    }

    public void resetWithRandomAngle() {
        setAlpha(0.0f);
        setScaleX(1);
        setScaleY(1);
        // Math.random() is in [0, 1), so the rotation is in (-90, 90] degrees. Alpha is set to 0
        // and the scale to 1, so the star starts hidden at its normal size.
        selfAngle = 90.0 - Math.random() * 180.0;
        setRotation((float) selfAngle);
    }

    public void setXtoCenter(float x) {
        // Moves the view so that its centre lands on x.
        setX(x - getCenterX());
    }

    public void setYtoCenter(float y) {
        setY(y - getCenterY());
    }

    public float getCenterX() {
        // This uses integer division before the conversion to float: an icon size of 25 gives 12,
        // not 12.5.
        return iconSize / 2;
    }

    public float getCenterY() {
        return iconSize / 2;
    }

    public float getStarAngle() {
        return (float) starAngle;
    }

    public float getSelfStarAngle() {
        return (float) selfAngle;
    }
}
