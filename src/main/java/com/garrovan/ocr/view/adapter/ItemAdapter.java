/*
 * Shows recognized items in a RecyclerView and picks a holder and layout for each item type.
 * Email, web link and phone number rows receive the action listener and the optional selection
 * callbacks, and any other type gets a plain label row. Holders that implement ItemClickListener
 * bind themselves to their item; the placeholder holder only receives the value as text. The
 * nested interfaces set the contract between this adapter, its holders and the code that handles
 * actions and selection.
 */
package com.garrovan.ocr.view.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.mycool.photo_to_word_cool_Scanner.R;
import com.garrovan.ocr.model.data.Item;
import com.garrovan.ocr.view.holder.EmailViewHolder;
import com.garrovan.ocr.view.holder.EmptyViewHolder;
import com.garrovan.ocr.view.holder.NumberViewHolder;
import com.garrovan.ocr.view.holder.UrlViewHolder;

import java.util.List;

public class ItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Null until setItems is called; getItemCount then reports 0, so the get calls below are not
     * reached.
     */
    private List<Item> items;
    private Context context;
    private LayoutInflater inflater;
    private ItemActionListener<Item> actionListener;
    /**
     * Stays null with the two-argument constructor and is passed to the holders as null.
     */
    private SelectionCallbacks<Item> selectionCallbacks;

    public ItemAdapter(Context context, ItemActionListener<Item> listener) {
        this.context = context;
        this.actionListener = listener;
        inflater = LayoutInflater.from(this.context);
    }

    public ItemAdapter(Context context, ItemActionListener<Item> listener, SelectionCallbacks<Item> selectionCallbacks) {
        this(context, listener);
        this.selectionCallbacks = selectionCallbacks;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder itemHolder;
        if (viewType == Item.EMAIL) {
            itemHolder = new EmailViewHolder(context, inflater.inflate(R.layout.item_email, parent, false), actionListener, selectionCallbacks);
        } else if (viewType == Item.WEB_LINK) {
            itemHolder = new UrlViewHolder(context, inflater.inflate(R.layout.item_web_link, parent, false), actionListener, selectionCallbacks);
        } else if (viewType == Item.CONTACT_NUMBER) {
            itemHolder = new NumberViewHolder(context, inflater.inflate(R.layout.item_number, parent, false), actionListener, selectionCallbacks);
        } else {
            // Types other than EMAIL, WEB_LINK and CONTACT_NUMBER, the placeholder included, get
            // no listeners.
            itemHolder = new EmptyViewHolder(context, inflater.inflate(R.layout.item_empty, parent, false));
        }
        return itemHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ItemAdapter.ItemClickListener)
            ((ItemAdapter.ItemClickListener) holder).bind(position, items.get(position));
        else if (holder instanceof  EmptyViewHolder)
            ((EmptyViewHolder)holder).setLabel(items.get(position).getValue());
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The item's own type becomes the view type that onCreateViewHolder switches on.
        return items.get(position).getType();
    }

    public void setItems(List<Item> items) {
        // The list is kept by reference, so later changes the caller makes show up only after
        // another notify call.
        this.items = items;
        notifyDataSetChanged();
    }

    public List<Item> getItems() {
        return items;
    }

    public boolean isEmpty() {
        if (getItemCount() == 0)
            return true;
        // a single item of type 5 is the empty-list placeholder
        return getItemCount() == 1 && items.get(0).getType() == 5;
    }

    public interface ItemActionListener<T> {
        void onCall(T item);

        void onSms(T item);

        void onSaveContact(T item);

        void onEmail(T item);

        void onBrowse(T item);

        void onCopy(T item);

        void onShare(T item);
    }

    public interface ItemClickListener<T> {
        void bind(int position, T item);
    }

    public interface SelectionCallbacks<T> {
        boolean isSelectionMode();

        void startSelection();

        void select(T item, int position);

        void deselect(T item, int position);

        boolean isSelected(T item);
    }
}
