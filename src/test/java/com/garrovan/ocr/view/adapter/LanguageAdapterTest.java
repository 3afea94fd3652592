/*
 * Checks how LanguageAdapter reorders the hint list when a row is tapped: items builds the list,
 * tap binds and clicks one row, and the names are read back with a star on each ticked one.
 */
package com.garrovan.ocr.view.adapter;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.FrameLayout;

import com.garrovan.ocr.util.DialogHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class LanguageAdapterTest {

    private static ArrayList<DialogHelper.LanguageItem> items(String checked, String... unchecked) {
        ArrayList<DialogHelper.LanguageItem> items = new ArrayList<>();
        // The ticked name and the rest are joined with commas and split again, so items("Arabic",
        // "English", "French") gives Arabic ticked, then English and French; a name holding a
        // comma would be split in two.
        for (String name : (checked + "," + String.join(",", unchecked)).split(",")) {
            DialogHelper.LanguageItem item = new DialogHelper.LanguageItem();
            item.setName(name);
            item.setSelected(name.equals(checked));
            items.add(item);
        }
        return items;
    }

    /** Taps the row at position, as the language dialog's list does, and gives the order after. */
    private static String tap(ArrayList<DialogHelper.LanguageItem> items, int position) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LanguageAdapter adapter = new LanguageAdapter(activity, items);
        // The holder gets a bare FrameLayout as parent and view type 0.
        LanguageAdapter.LanguageHintViewHolder holder = adapter.createHolder(new FrameLayout(activity), 0);
        adapter.bindHolder(holder, position);
        holder.itemView.performClick();
        StringBuilder order = new StringBuilder();
        for (DialogHelper.LanguageItem item : items) {
            order.append(item.getName()).append(item.isSelected() ? "*" : "").append(' ');
        }
        return order.toString().trim();
    }

    @Test
    public void untickedLanguageReturnsToItsSortedPlace() {
        // before every unticked name, and after all of them
        assertEquals("Arabic English French", tap(items("Arabic", "English", "French"), 0));
        assertEquals("English French Zulu", tap(items("Zulu", "English", "French"), 0));
    }

    @Test
    public void tickedLanguageGoesToTheEndOfTheTickedBlock() {
        // Position 2 is the unticked French; tapping ticks it, and it moves after Arabic, ahead of
        // English.
        assertEquals("Arabic* French* English", tap(items("Arabic", "English", "French"), 2));
    }
}
