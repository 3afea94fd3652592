/*
 * Keeps the multi-select state for the result list: a selection-mode flag and the list of chosen
 * items. It reports to a SelectionListener as selection starts, as the count changes and as
 * selection ends. ItemAdapter's holders receive it as SelectionCallbacks, whose methods forward to
 * the public add, remove and contains methods here.
 */
package com.garrovan.ocr.view;

import com.garrovan.ocr.model.data.Item;
import com.garrovan.ocr.view.adapter.ItemAdapter;

import java.util.ArrayList;
import java.util.List;

public class SelectionModel implements ItemAdapter.SelectionCallbacks<Item> {
    private SelectionListener listener;
    private boolean selectionMode = false;
    /**
     * Adding does not check for duplicates, removing takes out one equal element, and membership
     * tests use equals.
     */
    private List<Item> selectedItems = null;

    public SelectionModel(SelectionListener listener) {
        this.listener = listener;
        this.selectedItems = new ArrayList<>();
    }

    @Override
    public boolean isSelectionMode() {
        return this.selectionMode;
    }

    @Override
    public void startSelection() {
        this.selectionMode = true;
        if (listener != null) listener.onSelectionStart();
    }

    public void clearSelection() {
        this.selectionMode = false;
        this.selectedItems.clear();
        if (listener != null) listener.onSelectionEnd();
    }

    @Override
    public void select(Item item, int position) {
        addToSelection(item, position);
    }

    public void addToSelection(Item item, int position) {
        selectedItems.add(item);
        if (listener != null) listener.onItemCountChanged(selectedItems.size());
    }

    @Override
    public void deselect(Item item, int position) {
        removeFromSelection(item, position);
    }

    public void removeFromSelection(Item item, int position) {
        // With a listener set, removing the last item calls clearSelection, which fires
        // onSelectionEnd in place of a count of 0.
        selectedItems.remove(item);
        if (listener != null) {
            if (selectedItems.size() == 0)
                clearSelection();
            else listener.onItemCountChanged(selectedItems.size());
        }
    }

    @Override
    public boolean isSelected(Item item) {
        return containsItem(item);
    }

    public boolean containsItem(Item item) {
        return this.selectedItems.contains(item);
    }

    public String getSelectedValues() {
        // Each value is followed by a newline, e.g. "a" and "b" give "a\nb\n"; with nothing
        // selected the result is empty.
        String values = "";
        for (Item item : selectedItems) {
            values += item.getValue();
            values += "\n";
        }
        return values;
    }

    public interface SelectionListener {
        void onSelectionStart();

        void onSelectionEnd();

        void onItemCountChanged(int count);
    }
}
