/*
 * Runs the normal linear layout and swallows any IndexOutOfBoundsException it throws, so a
 * RecyclerView whose data no longer matches its last notification does not crash during the layout
 * pass.
 */
package com.zendanex.wifi.security.widget;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * A LinearLayoutManager that survives a layout pass over a list changed since its last
 * notification (the page edits its rows off the main thread and notifies later).
 */
public class WrapContentLinearLayoutManager extends LinearLayoutManager {

    public WrapContentLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            // Logger.log prints only in debug mode, so without it the abandoned pass leaves no
            // trace.
            com.zendanex.wifi.security.util.Logger.log("layout of a changed list " + e.getMessage());
        }
    }
}
