/*
 * Adapts a list of PromoItem into RecyclerView rows inflated from a layout resource chosen by the
 * caller. Each holder looks up its title, download text, progress bar and icon views by id. Clicks
 * on any of these views go to one static OnItemClickListener, together with the holder's layout
 * position. Binding copies the title and download text and loads the icon with Picasso. A layout
 * missing the title, download or progress-bar view still binds, because each lookup and each set
 * is wrapped in its own try.
 */
package com.cyvirex.promolab;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * PromoAdapter
 *
 */

class PromoAdapter extends RecyclerView.Adapter<PromoAdapter.PromoViewHolder> {

    /**
     * Static, so one listener serves every PromoAdapter instance and every holder; each
     * setOnItemClickListener call replaces it for all of them, including adapters created earlier.
     */
    private static OnItemClickListener clickListener;
    private List<PromoItem> items;
    private Context context;
    private int layoutId = 0;

    @Override
    public void onBindViewHolder(PromoViewHolder holder, int position) {
        bindPromoViewHolder(holder, position);
    }

    @Override
    public PromoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createPromoViewHolder(parent, viewType);
    }

    public static class PromoViewHolder extends RecyclerView.ViewHolder {

        TextView titleView;
        TextView downloadView;
        ImageView iconView;
        ProgressBar progressBar;

        /**
         * Constructor for PromoViewHolder
         * @param itemView
         */
        public PromoViewHolder(final View itemView) {
            super(itemView);

            // click listener shared by all item views
            View.OnClickListener listener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // One listener is attached to the title, download text, progress bar and icon,
                    // so a tap on any of them reports the same row. getLayoutPosition is read at
                    // click time, so a recycled holder reports the row it shows now, not the one
                    // it was created for.
                    if (clickListener != null) clickListener.onItemClick(itemView, getLayoutPosition());
                }
            };

            // Each view is looked up in its own try, so a layout without one of these ids leaves
            // that field null without affecting the others.
            try {
                this.titleView = itemView.findViewById(AppResourceIds.ViewIds.app_name);
                titleView.setOnClickListener(listener);
            } catch (Exception e) {
            }

            try {
                this.downloadView = itemView.findViewById(AppResourceIds.ViewIds.download);
                downloadView.setOnClickListener(listener);
            } catch (Exception e) {
            }

            try {
                this.progressBar = itemView.findViewById(AppResourceIds.ViewIds.progress_bar);
                progressBar.setOnClickListener(listener);
            } catch (Exception e) {
            }

            try {
                this.iconView = itemView.findViewById(AppResourceIds.ViewIds.app_icon);
                iconView.setOnClickListener(listener);
            } catch (Exception e) {
            }
        }

    }

    // Notified when an item view is clicked
    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public void setOnItemClickListener(final OnItemClickListener listener) {
        this.clickListener = listener;
    }

    /**
     * Constructor for PromoAdapter
     * @param items
     * @param layoutId
     */
    public PromoAdapter(List<PromoItem> items,
                        Context context,
                        int layoutId) {
        this.items = items;
        this.context = context;
        this.layoutId = layoutId;
    }

    public PromoViewHolder createPromoViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView attaches item views itself; the parent is
        // still passed so the layout's root params are honoured.
        return new PromoViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(layoutId, parent, false));
    }

    /**
     * Empty texts clear the view, so a recycled holder shows nothing of the item it showed before.
     */
    public void bindPromoViewHolder(PromoViewHolder holder, final int position) {
        // Indexes the list passed to the constructor; the adapter keeps that list by reference, so
        // outside changes to it show up on the next bind.
        PromoItem item = items.get(position);
        try {
            if (item.getTitle().length() > 0)
                holder.titleView.setText(item.getTitle());
            else
                holder.titleView.setText("");
        } catch (Exception e) {

        }
        try {
            if (item.getDownloadText().length() > 0)
                holder.downloadView.setText(item.getDownloadText());
            else
                holder.downloadView.setText("");
        } catch (Exception e) {
        }

        try {
            // The progress bar is hidden as soon as Picasso's asynchronous load is requested, not
            // when the image arrives.
            if (item.getIconUrl().length() > 0) {
                Picasso.get().load(item.getIconUrl()).into(holder.iconView);

                if (holder.progressBar != null)
                    holder.progressBar.setVisibility(View.INVISIBLE);

            } else {
                if (holder.progressBar != null)
                    holder.progressBar.setVisibility(View.INVISIBLE);
            }
        } catch (Exception e) {
            if (holder.progressBar != null)
                holder.progressBar.setVisibility(View.INVISIBLE);
            // If anything in the icon step throws, for example a null icon URL, the launcher icon
            // is shown instead.
            holder.iconView.setImageResource(AppResourceIds.MipmapIds.ic_launcher);
        }

    }

    @Override
    public int getItemCount() {
        // The row count follows the list size at the moment RecyclerView asks for it.
        return items.size();
    }


}
