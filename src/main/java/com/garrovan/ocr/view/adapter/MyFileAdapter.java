/*
 * Lists saved files in a RecyclerView whose items are either MyFile entries or a single String
 * message shown when there are none. getItemViewType maps MyFile to 1 and anything else to 5, and
 * onBindViewHolder casts to match, so any other object in the list fails the String cast. Click,
 * menu and share actions go to the MyFileListener that is handed to each file holder.
 */
package com.garrovan.ocr.view.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.mycool.photo_to_word_cool_Scanner.R;
import com.garrovan.ocr.model.data.MyFile;
import com.garrovan.ocr.view.holder.EmptyViewHolder;
import com.garrovan.ocr.view.holder.FileViewHolder;

import java.util.ArrayList;
import java.util.List;

public class MyFileAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Holds MyFile rows or a String placeholder, and is null until setItems is called.
     */
    private List<Object> items;
    private Context context;
    private LayoutInflater inflater;
    private MyFileListener listener;

    public MyFileAdapter(Context context, MyFileListener listener) {
        this.context = context;
        this.listener = listener;
        this.inflater = LayoutInflater.from(this.context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder myFileHolder;
        // view type 5 is the placeholder shown when there are no files
        if (viewType == 5) {
            myFileHolder = new EmptyViewHolder(context, inflater.inflate(R.layout.item_empty, parent, false));
        } else {
            myFileHolder = new FileViewHolder(context, inflater.inflate(R.layout.item_my_file, parent, false));
        }
        return myFileHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof FileViewHolder)
            ((FileViewHolder) holder).bind(position, (MyFile)items.get(position), listener);
        else if (holder instanceof EmptyViewHolder)
            ((EmptyViewHolder) holder).setLabel((String) items.get(position));
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position) instanceof MyFile ? 1 : 5;
    }

    public void setItems(List<Object> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public void removeItem(int position) {
        if (items != null) {
            // Removes from the list given to setItems, so the caller's list shrinks too; a
            // position out of range throws IndexOutOfBoundsException.
            this.items.remove(position);
            if (items.size() == 0) {
                // When the last file is removed, the list is swapped for a new one holding the
                // no-file message, so the empty row shows in place of a blank list.
                List<Object> list = new ArrayList<>();
                list.add(context.getResources().getString(R.string.my_file_activity_no_file));
                setItems(list);
            } else {
                notifyDataSetChanged();
            }
        }
    }

    public interface MyFileListener {
        void onFileClick(MyFile file);

        void onFileMenuClick(MyFile file, int position);

        void onFileShare(MyFile file);
    }
}
