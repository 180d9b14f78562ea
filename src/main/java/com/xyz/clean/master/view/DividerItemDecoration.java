/*
 * Draws the theme's list divider under each visible RecyclerView child. The drawable is read once
 * from the theme in the constructor. It is then placed below every child on each drawing pass, so
 * it appears on top of the item content.
 */
package com.xyz.clean.master.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class DividerItemDecoration extends RecyclerView.ItemDecoration {
    private static final int[] ATTRS = new int[]{android.R.attr.listDivider};
    private Drawable divider;

    public DividerItemDecoration(Context context) {
        // Reads android.R.attr.listDivider from the context's theme and recycles the TypedArray at
        // once, keeping only the drawable.
        final TypedArray styledAttributes = context.obtainStyledAttributes(ATTRS);
        divider = styledAttributes.getDrawable(0);
        styledAttributes.recycle();
    }

    @Override
    public void onDrawOver(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        final int left = parent.getPaddingLeft();
        // The divider spans the content width between the parent's left and right padding.
        final int right = parent.getWidth() - parent.getPaddingRight();

        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child
                    .getLayoutParams();
            // The divider starts below the child's bottom margin and includes its translationY, so
            // it moves with items while they animate; for a child ending at 200 px with a 4 px
            // margin and no translation, it spans from 204 to 204 plus its intrinsic height.
            final int top = child.getBottom() + params.bottomMargin +
                    (int) ViewCompat.getTranslationY(child);
            final int bottom = top + divider.getIntrinsicHeight();
            divider.setBounds(left, top, right, bottom);
            divider.draw(canvas);
        }
    }
}
