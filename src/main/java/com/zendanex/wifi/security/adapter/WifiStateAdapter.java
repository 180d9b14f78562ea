/*
 * Shows Wi-Fi name items in a RecyclerView, one row per item, with the text colored by the item's
 * selected flag and a right-hand icon and background chosen from its state string. The adapter
 * keeps the caller's list by reference and rebinds rows only when refresh is called, so callers
 * change items in place and then call refresh. A row bound as "loading" starts an animated icon
 * that its holder keeps, and rebinding that holder to any other state stops it.
 */
package com.zendanex.wifi.security.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zendanex.wifi.security.R;
import com.zendanex.wifi.security.model.WifiNameItem;

import java.util.List;

public class WifiStateAdapter extends RecyclerView.Adapter<WifiStateAdapter.WifiStateViewHolder>{

    /**
     * The list passed to the constructor; getItemCount reads its size directly, so the list must
     * be non-null whenever the RecyclerView asks for the count.
     */
    List<WifiNameItem> items = null;
    private final Typeface typeface;

    public WifiStateAdapter(List<WifiNameItem> items, Context context) {
        this.items = items;
        // The font is loaded once from the app assets and reused for every bound row.
        typeface = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Regular.ttf");
    }

    @Override
    public WifiStateAdapter.WifiStateViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View layout = LayoutInflater.from(parent.getContext()).inflate(R.layout.ws_item_wifi_name_state, parent, false);

        return new WifiStateAdapter.WifiStateViewHolder(layout);
    }

    @Override
    public void onBindViewHolder(WifiStateAdapter.WifiStateViewHolder holder, int position) {
        // A row whose item is missing keeps whatever it showed when it was inflated or last bound.
        if ((items == null) || (items.size() == 0) || (items.get(position) == null )|| (position >= items.size())) {
            return;
        }
        holder.contentText.setTypeface(typeface);

        // Selected items get white text and all others black; a new WifiNameItem starts with
        // selected set to true.
        if(items.get(position) != null && items.get(position).selected){
            holder.contentText.setTextColor(Color.WHITE);
        }else{
            holder.contentText.setTextColor(Color.BLACK);
        }

        holder.contentText.setText(items.get(position).text);

        // Any state other than "loading" or "error", including null, falls into the ok branch at
        // the end.
        String state = items.get(position).state;
        if("loading".equals(state)){
            holder.iconView.setImageResource(R.drawable.anim_state_loading);
            // The drawable set from anim_state_loading is cast to AnimationDrawable and kept on
            // the holder, so a later bind of this row can stop it.
            holder.currentAnimation = (AnimationDrawable) holder.iconView.getDrawable();
            holder.currentAnimation.start();
            holder.itemView.setBackgroundResource(R.color.ws_color_black_tran);
        }else if("error".equals(state)){
            holder.iconView.setImageResource(R.mipmap.ws_ic_wifi_state_error);
            holder.itemView.setBackgroundResource(R.color.ws_color_white_tran);
            if(holder.currentAnimation != null) {
                holder.currentAnimation.stop();
            }
        }else{
            holder.iconView.setImageResource(R.mipmap.ws_ic_wifi_state_ok);
            holder.itemView.setBackgroundResource(R.color.ws_color_white_tran);
            if(holder.currentAnimation != null) {
                holder.currentAnimation.stop();
            }
        }
    }

    /**
     * Rebinds every row, which is how state or selection changes made directly on the items reach
     * the screen.
     */
    public void refresh() {
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Holds a row's text view, icon view and any running loading animation across rebinds.
     */
    public class WifiStateViewHolder extends RecyclerView.ViewHolder{
        public TextView contentText;
        public ImageView iconView;
        /**
         * The loading animation this row started; binding the row as error or ok stops it, and
         * no other row's.
         */
        AnimationDrawable currentAnimation = null;

        public WifiStateViewHolder(View v) {
            super(v);
            contentText = (TextView) v.findViewById(R.id.operation_item_content);
            iconView = (ImageView) v.findViewById(R.id.operation_item_right_icon);
        }
    }
}
