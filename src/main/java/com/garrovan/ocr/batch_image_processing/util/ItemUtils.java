/*
 * Builds ProcessingItem lists from picked paths and extracts from them: all items or only failed
 * ones (status 2), their paths, or their joined text. Every method treats a null list as empty and
 * returns a new list or string.
 */
package com.garrovan.ocr.batch_image_processing.util;

import com.garrovan.ocr.batch_image_processing.model.ProcessingItem;

import java.util.ArrayList;
import java.util.List;

public class ItemUtils {

    public static ArrayList<ProcessingItem> toItems(List<String> paths) {
        ArrayList<ProcessingItem> items = new ArrayList<>();
        int size = paths ==null?0:paths.size();
        for (int k = 0; k < size; k++) {
            ProcessingItem item = new ProcessingItem();
            // Index is the path's position, starting at 0; the explicit status 4 matches the
            // field's default.
            item.setIndex(k);
            item.setPath(paths.get(k));
            item.setStatus(4);
            items.add(item);
        }
        return items;
    }

    public static ArrayList<ProcessingItem> selectItems(List<ProcessingItem> items,boolean failedOnly){
        int size = items == null?0:items.size();
        ArrayList<ProcessingItem> selectedItems = new ArrayList<>();
        if (failedOnly){
            for (int i = 0; i < size; i++) {
                // Only items with status 2 count as failed; with failedOnly false every item
                // is copied, in order.
                if (items.get(i).getStatus() == 2){
                    // The same item objects are added, not copies, so a status later set on a
                    // selected item also shows in the input list.
                    selectedItems.add(items.get(i));
                }
            }
        }else {
            for (int i = 0; i < size; i++) {
                selectedItems.add(items.get(i));
            }
        }
        return selectedItems;
    }


    /**
     * Works like selectItems but returns paths: for statuses 1, 2, 2 with failedOnly true, it
     * returns the second and third paths.
     */
    public static ArrayList<String> getPaths(List<ProcessingItem> items,boolean failedOnly){
        int size = items == null?0:items.size();
        ArrayList<String> paths = new ArrayList<>();
        if (failedOnly){
            for (int i = 0; i < size; i++) {
                if (items.get(i).getStatus() == 2){
                    paths.add(items.get(i).getPath());
                }
            }
        }else {
            for (int i = 0; i < size; i++) {
                paths.add(items.get(i).getPath());
            }
        }
        return paths;
    }

    public static String joinTexts(List<ProcessingItem> items){
        String text = "";
        int size = items == null?0:items.size();
        for (int i = 0; i < size; i++) {
           // Null and empty texts are skipped and add no separator; texts "a" then "b" give a,
           // three line breaks, b, one line break, since each text already ends with a line break.
           if (items.get(i).getText() != null && !items.get(i).getText().isEmpty()){
               // texts after the first are set apart by blank lines; the last text ends with a single line break
               if (!text.isEmpty()){
                   text += "\n\n";
               }
               text += items.get(i).getText() + "\n";
           }
        }
        return text;
    }
}
