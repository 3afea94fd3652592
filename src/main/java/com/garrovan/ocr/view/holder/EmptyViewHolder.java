/*
 * Holds a list row whose only content is one text label, which callers fill through setLabel.
 */
package com.garrovan.ocr.view.holder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.mycool.photo_to_word_cool_Scanner.R;

public class EmptyViewHolder extends RecyclerView.ViewHolder {

    private Context context;
    private TextView label;

    public EmptyViewHolder(Context context, View itemView) {
        super(itemView);
        this.context = context;
        // The label is looked up once here; setLabel only changes its text.
        label = (TextView) itemView.findViewById(R.id.labelEmpty);
    }

    public void setLabel(String labelForEmpty) {
        label.setText(labelForEmpty);
    }
}
