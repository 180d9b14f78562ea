/*
 * Binds a list of AppItem objects to RecyclerView rows that show an icon, a name and a size
 * formatted by SizeFormatter.formatSize. The constructor flag chooses whether rows show the cache
 * size or the total size. setItems swaps in a new list and redraws every row.
 */
package com.xyz.clean.master.model.adapter;

import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.xyz.clean.master.R;
import com.xyz.clean.master.model.AppItem;
import com.xyz.clean.master.model.SizeFormatter;

import java.util.ArrayList;
import java.util.List;

public class AppListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<AppItem> items = new ArrayList<>();
    private boolean hideSize;
    private boolean showCacheSize;

    public AppListAdapter(boolean showCacheSize) {
        this.showCacheSize = showCacheSize;
        // Stable IDs come from getItemId, which uses AppItem.hashCode. AppItem does not override
        // hashCode, so an item keeps its ID only while the same object stays in the list.
        setHasStableIds(true);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new AppViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        AppItem item = items.get(position);
        // The cast holds because onCreateViewHolder creates only AppViewHolder.
        AppViewHolder vh = (AppViewHolder) holder;
        vh.setIcon(item.getIcon());
        vh.setName(item.getAppName());
        if (showCacheSize)
            vh.setSize(item.getCacheSize());
        else {
            if (hideSize)
                vh.hideSizeText();
            vh.setSize(item.getSize());
        }
    }

    @Override
    public long getItemId(int position) {
        AppItem item = items.get(position);
        return item != null ? item.hashCode() : 0;
    }

    @Override
    public int getItemCount() {
        // After setItems(null), items is null and this returns 0 rather than throwing.
        return items != null ? items.size() : 0;
    }

    public void setItems(List<AppItem> items) {
        // Keeps the caller's list object, not a copy, so later changes to that list show only
        // after another notify call.
        this.items = items;
        notifyDataSetChanged();
    }

    private static class AppViewHolder extends RecyclerView.ViewHolder {

        private ImageView icon;
        private TextView nameText;
        private TextView sizeText;

        AppViewHolder(View itemView) {
            super(itemView);
            icon = (ImageView) itemView.findViewById(R.id.app_icon);
            nameText = (TextView) itemView.findViewById(R.id.app_name);
            sizeText = (TextView) itemView.findViewById(R.id.app_size);
        }

        void setIcon(Drawable icon) {
            this.icon.setImageDrawable(icon);
        }

        void setName(String appName) {
            nameText.setText(appName);
        }

        void setSize(long size) {
            sizeText.setText(SizeFormatter.formatSize(size));
        }

        void hideSizeText() {
            sizeText.setVisibility(View.GONE);
        }
    }
}
