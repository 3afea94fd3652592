/*
 * Backs a check-box list of language hints, with each row showing one DialogHelper.LanguageItem. A
 * tap flips the item's selection and moves it within the list. checkedCount tracks how many items
 * form the checked block at the front, and the click handler uses it to find where the toggled
 * item belongs. The list passed in is reordered in place, so the caller sees the new order and the
 * new selection flags.
 */
package com.garrovan.ocr.view.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.mycool.photo_to_word_cool_Scanner.R;
import com.garrovan.ocr.util.DialogHelper;

import java.util.ArrayList;

/**
 * Lists language hints as check boxes; checked languages are kept at the top,
 * the unchecked ones follow sorted by name.
 */
public class LanguageAdapter extends RecyclerView.Adapter {
    private ArrayList<DialogHelper.LanguageItem> items;
    private Context context;
    private int count;
    private int checkedCount = 0;
    private LayoutInflater inflater;

    public LanguageAdapter(Context context, ArrayList<DialogHelper.LanguageItem> items) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.items = items;
        count = items == null ? 0 : items.size();
        // Counts only the leading run of selected items and stops at the first unselected one, so
        // the list must already have its checked items first.
        checkedCount = 0;
        for (int i = 0; i < count; ++i) {
            if (this.items.get(i).isSelected())
                ++checkedCount;
            else break;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((LanguageHintViewHolder) holder, position);
    }

    public LanguageHintViewHolder createHolder(ViewGroup parent, int viewType) {
        View itemView = inflater.inflate(R.layout.item_language_hint, parent, false);
        return new LanguageHintViewHolder(itemView);
    }

    public void bindHolder(LanguageHintViewHolder holder, int position) {
        holder.bindItem(items.get(position));
    }

    @Override
    public int getItemCount() {
        return (items == null) ? 0 : items.size();
    }

    class LanguageHintViewHolder extends RecyclerView.ViewHolder {
        private CheckBox checkBox;

        public LanguageHintViewHolder(View itemView) {
            super(itemView);
            bindViews(itemView);
        }

        void bindViews(View itemView) {
            checkBox = (CheckBox) itemView.findViewById(R.id.cbHint);
        }

        void bindItem(final DialogHelper.LanguageItem item) {
            // Check state and label are set on every bind because recycled holders move between
            // rows.
            checkBox.setChecked(item.isSelected());
            checkBox.setText(item.getName());
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Toggles the item, takes it out, and reinserts it. A checked item goes to the
                    // end of the checked block. An unchecked one goes before the first unchecked
                    // name that sorts after it, or at the end.
                    boolean check = !item.isSelected();
                    item.setSelected(check);
                    // After this removal, the indexes below refer to the list without the item.
                    items.remove(item);
                    if (! check) {
                        checkedCount --;
                        int size = items.size();
                        int found = size;
                        // E.g. checked [A, B] and unchecked [C, E]: unticking B leaves [A, C, E]
                        // with checkedCount 1, and the scan from index 1 stops at C, giving [A, B,
                        // C, E]; ticking E instead inserts it at index 2, giving [A, B, E, C].
                        // compareTo is case-sensitive, so uppercase names sort before lowercase
                        // ones.
                        for (int i = checkedCount; i < size; ++i) {
                            if (items.get(i).getName().compareTo(item.getName()) > 0) {
                                found = i;
                                break;
                            }
                        }
                        items.add(found, item);
                    } else {
                        checkedCount ++;
                        items.add(checkedCount - 1, item);
                    }
                    // Several rows can shift position, so the whole list is refreshed.
                    notifyDataSetChanged();
                }
            });
        }
    }
}
