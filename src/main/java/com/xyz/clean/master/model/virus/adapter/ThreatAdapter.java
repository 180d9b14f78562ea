/*
 * Shows threat entries as rows and sends taps on each row's two buttons to one listener,
 * identified by adapter position. setThreats swaps the data without any change notice, so refresh
 * must follow it. removeItem drops a single row and keeps its removal animation.
 */
package com.xyz.clean.master.model.virus.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.xyz.clean.master.R;
import com.xyz.clean.master.model.virus.VirusItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Threat rows: icon, name and description, with ignore and resolve. The adapter keeps its own copy
 * of the list, because the host removes from its list and then calls removeItem at the same index.
 */
public class ThreatAdapter extends RecyclerView.Adapter<ThreatAdapter.ThreatHolder> {

    /**
     * Filled only through setThreats and shortened only through removeItem; when it is empty the
     * adapter reports zero rows.
     */
    private final List<VirusItem> threats = new ArrayList<>();
    private OnThreatActionListener listener;

    /**
     * Clears and refills the list but does not notify, so rows already on screen stay stale until
     * refresh is called.
     */
    public void setThreats(List<VirusItem> items) {
        threats.clear();
        threats.addAll(items);
    }

    public void refresh() {
        notifyDataSetChanged();
    }

    /**
     * position must be a valid index, or remove throws IndexOutOfBoundsException.
     * notifyItemRemoved lets the RecyclerView shift the later rows down by one, so their adapter
     * positions match the shortened list.
     */
    public void removeItem(int position) {
        threats.remove(position);
        notifyItemRemoved(position);
    }

    public void setOnThreatActionListener(OnThreatActionListener listener) {
        this.listener = listener;
    }

    @Override
    public ThreatHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ThreatHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_threat, parent, false));
    }

    @Override
    public void onBindViewHolder(ThreatHolder holder, int position) {
        VirusItem item = threats.get(position);
        holder.icon.setImageDrawable(item.getIcon());
        holder.name.setText(item.getName());
        holder.description.setText(item.getDescription());
    }

    @Override
    public int getItemCount() {
        return threats.size();
    }

    public interface OnThreatActionListener {
        void onThreatIgnored(int position);

        void onResolveThreat(int position);
    }

    class ThreatHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        final ImageView icon;
        final TextView name;
        final TextView description;

        ThreatHolder(View itemView) {
            super(itemView);
            icon = (ImageView) itemView.findViewById(R.id.threatIconIV);
            name = (TextView) itemView.findViewById(R.id.threatNameTV);
            description = (TextView) itemView.findViewById(R.id.threatDescTV);
            itemView.findViewById(R.id.threatIgnoreBtn).setOnClickListener(this);
            itemView.findViewById(R.id.threatResolveBtn).setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // getAdapterPosition gives the row's current place after earlier removals, not the
            // place it was bound at. It is NO_POSITION while an update is pending layout, and taps
            // at that moment are dropped.
            int position = getAdapterPosition();
            if (listener == null || position == RecyclerView.NO_POSITION) return;
            // Any clicked view other than the ignore button counts as resolve; only the two
            // buttons have this listener.
            if (v.getId() == R.id.threatIgnoreBtn) listener.onThreatIgnored(position);
            else listener.onResolveThreat(position);
        }
    }
}
