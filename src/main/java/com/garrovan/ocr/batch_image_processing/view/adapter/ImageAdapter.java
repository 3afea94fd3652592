/*
 * Shows the batch images in a RecyclerView as square previews one third of the screen width, each
 * with an overlay for its item's status. The list passed to setItems is kept by reference;
 * setItems redraws every cell, while refreshItem rebinds just one position.
 */
package com.garrovan.ocr.batch_image_processing.view.adapter;

import android.content.Context;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mycool.photo_to_word_cool_Scanner.R;
import com.garrovan.ocr.batch_image_processing.model.ProcessingItem;

import java.util.List;

public class ImageAdapter extends RecyclerView.Adapter {



    private Context context;
    private List<ProcessingItem> items;
    private int itemSize = 0;

    /**
     * The context must be an AppCompatActivity, since the cast is what gives access to the window
     * manager for the screen size.
     */
    public ImageAdapter(Context context){
        this.context = context;
        DisplayMetrics displayMetrics = new DisplayMetrics();
        ((AppCompatActivity) context).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
         int screenHeight = displayMetrics.heightPixels;  // 屏幕高度（像素）
         int screenWidth =displayMetrics.widthPixels;  // 屏幕宽度（像素）
        // On a 1080-pixel-wide screen each preview is 360 pixels square; integer division drops
        // any remainder.
        itemSize = screenWidth / 3;

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return inflateHolder(viewGroup,i);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        // Only one view type exists, so every holder here comes from inflateHolder as an
        // ImageViewHolder.
        bindHolder((ImageViewHolder) viewHolder,i);
    }

    public ImageViewHolder inflateHolder(ViewGroup parent,int viewType){
        View view = LayoutInflater.from(context).inflate(R.layout.item_image_preview,parent,false);
        return new ImageViewHolder(view);
    }

    public void bindHolder(ImageViewHolder holder,int position){
        // Binding happens only for positions below getItemCount, which stays 0 until setItems
        // supplies a list.
        holder.bind( items.get(position),position);
    }

    @Override
    public int getItemCount() {
        return items ==null?0: items.size();
    }

    public void setItems(List<ProcessingItem> items){
        this.items = items;
        notifyDataSetChanged();
    }

    public void refreshItem(int index){
        // index is an adapter position; that cell is bound again from the item's current status.
        notifyItemChanged(index);
    }

    class ImageViewHolder extends RecyclerView.ViewHolder {
        ImageView preview;
        ProgressBar progress;
        TextView label;
        public ImageViewHolder(View itemView) {
            super(itemView);
            bindViews(itemView);
        }

        void bindViews(View itemView) {
            preview = itemView.findViewById(R.id.ivPreview);
            progress = itemView.findViewById(R.id.progress);
            label = itemView.findViewById(R.id.labelMessage);
            // Both overlays start hidden, and bind chooses which one to show.
            progress.setVisibility(View.GONE);
            label.setVisibility(View.GONE);

            // Setting the preview's layout params here makes the square size apply before the
            // first layout pass.
            preview.getLayoutParams().width = itemSize;
            preview.getLayoutParams().height = itemSize;
        }

        void bind(ProcessingItem item,int index) {
            // The image is loaded again on every bind, including refreshItem calls, and replaces
            // whatever a recycled holder showed.
            com.bumptech.glide.Glide.with(context)
                    .asBitmap()
                    .load(item.getPath())
                    .into(preview);

            // status 4 hides both overlays, 8 shows the progress bar, anything else a result label
            if (item.getStatus() == 4){
                // A recycled holder may still show another item's progress or label.
                progress.setVisibility(View.GONE);
                label.setVisibility(View.GONE);
                return;
            }
            if (item.getStatus() == 8){
                progress.setVisibility(View.VISIBLE);
                label.setVisibility(View.GONE);
            }else {
                progress.setVisibility(View.GONE);
                label.setVisibility(View.VISIBLE);
                // Any status other than 4, 8 or 1, including 2, is labelled failed.
                label.setText(item.getStatus() == 1 ? "success":"failed");
            }

        }



    }
}
