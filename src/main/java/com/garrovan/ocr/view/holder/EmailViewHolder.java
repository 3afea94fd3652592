/*
 * Renders one Item's value as a RecyclerView row and turns touches on that row into either
 * selection changes or an action menu. The adapter passes the action and selection callbacks to
 * the constructor, then calls bind for each position. bind stores the item, sets the text,
 * installs fresh touch handlers and sets the highlight. A long press starts selection mode, and a
 * tap toggles the row while selection is on. Otherwise a tap opens a context menu, and each of its
 * three entries is sent to the action listener with the bound item.
 */
package com.garrovan.ocr.view.holder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mycool.photo_to_word_cool_Scanner.R;
import com.garrovan.ocr.model.data.Item;
import com.garrovan.ocr.view.adapter.ItemAdapter;

import static com.garrovan.ocr.util.SkuConstants.ACTION_COPY;
import static com.garrovan.ocr.util.SkuConstants.ACTION_EMAIL;
import static com.garrovan.ocr.util.SkuConstants.ACTION_SHARE;
import static com.garrovan.ocr.util.SkuConstants.ACTION_TYPE;

public class EmailViewHolder extends RecyclerView.ViewHolder implements View.OnCreateContextMenuListener,
        ItemAdapter.ItemClickListener<Item> {

    /**
     * Must be an AppCompatActivity at runtime, because the tap handler casts it to open the
     * context menu.
     */
    private Context context;
    private ItemAdapter.ItemActionListener<Item> actionListener;
    private ItemAdapter.SelectionCallbacks<Item> selectionListener;
    /**
     * Item from the latest bind call; the menu handler reads this field, so bind must run before
     * any menu entry is chosen.
     */
    private Item item;
    private LinearLayout container;
    private TextView emailLabel;

    public EmailViewHolder(Context context, View itemView, ItemAdapter.ItemActionListener<Item> actionListener, ItemAdapter.SelectionCallbacks<Item> selectionCallbacks) {
        super(itemView);
        this.context = context;
        this.actionListener = actionListener;
        this.selectionListener = selectionCallbacks;
        // Views are looked up once here, so bind only changes their contents.
        bindViews(itemView);
    }

    void bindViews(View view) {
        container = view.findViewById(R.id.container);
        emailLabel = view.findViewById(R.id.labelEmail);
    }

    @Override
    public void bind(final int position, final Item item) {
        this.item = item;
        emailLabel.setText(item.getValue());

        // A long press enters selection mode instead of showing the context menu
        itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Clearing the menu listener keeps the long press from building this holder's
                // menu; onClick puts the listener back before it opens the menu.
                itemView.setOnCreateContextMenuListener(null);
                boolean result = false;
                if (selectionListener != null) {
                    result = true;
                    if (!selectionListener.isSelectionMode()) {
                        selectionListener.startSelection();
                        selectionListener.select(item, position);
                    }
                }
                // True consumes the press, so no context menu follows. With no selection
                // callbacks, false is returned and the view handles the press as usual. When
                // selection mode is already on, the press is consumed without toggling the row, so
                // taps do the toggling.
                return result;
            }
        });

        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap does nothing unless an action listener was supplied, even in selection
                // mode.
                if (actionListener != null) {
                    // While selection mode is on, a tap flips this row: a selected item is
                    // deselected and any other is selected, both reported with the bound position.
                    if (selectionListener != null && selectionListener.isSelectionMode()) {
                        itemView.setOnCreateContextMenuListener(null);
                        if (selectionListener.isSelected(item)) {
                            selectionListener.deselect(item, position);
                        } else {
                            selectionListener.select(item, position);
                        }
                    } else {
                        // Re-registering is needed because a long press or a selection-mode tap
                        // may have cleared the listener; without it the menu opened next would not
                        // get this holder's entries.
                        itemView.setOnCreateContextMenuListener(EmailViewHolder.this);
                        ((android.support.v7.app.AppCompatActivity) context).openContextMenu(itemView);
                    }
                }
            }
        });

        // Only bind sets the highlight; the select and deselect calls in the handlers do not
        // change it here.
        container.setSelected(selectionListener != null && selectionListener.isSelected(item));
    }

    /**
     * Shared by all three entries; the ids it switches on must match the ids given to menu.add
     * below (1 email, 2 copy, 3 share).
     */
    private final MenuItem.OnMenuItemClickListener menuClickListener = new MenuItem.OnMenuItemClickListener() {

        @Override
        public boolean onMenuItemClick(MenuItem menuItem) {
            boolean handled = false;

            switch (menuItem.getItemId()) {
                case 1:
                    if (actionListener != null) {
                        actionListener.onEmail(item);
                    }
                    // An entry counts as handled even when no action listener is set, so the click
                    // is not passed on further.
                    handled = true;
                    break;

                case 2:
                    if (actionListener != null) {
                        actionListener.onCopy(item);
                    }
                    handled = true;
                    break;

                case 3:
                    if (actionListener != null) {
                        actionListener.onShare(item);
                    }
                    handled = true;
                    break;
            }

            return handled;
        }
    };

    @Override
    public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
        // Entries use group 0 and an order equal to their id, so they appear as email, copy,
        // share.
        menu.setHeaderTitle(ACTION_TYPE);

        MenuItem emailMenuItem = menu.add(0, 1, 1, ACTION_EMAIL);
        MenuItem copyMenuItem = menu.add(0, 2, 2, ACTION_COPY);
        MenuItem shareMenuItem = menu.add(0, 3, 3, ACTION_SHARE);

        emailMenuItem.setOnMenuItemClickListener(menuClickListener);
        copyMenuItem.setOnMenuItemClickListener(menuClickListener);
        shareMenuItem.setOnMenuItemClickListener(menuClickListener);
    }
}
