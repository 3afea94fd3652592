/*
 * Renders one MyFile as a RecyclerView row showing its name and size, and offers open, file menu
 * and share actions through a context menu. The constructor wires the touch handlers once. bind,
 * called per position, stores the file, its position and the listener that the menu handler reads
 * later. A tap and a long press both lead to the same three-entry menu, whose choices are
 * forwarded to that listener.
 */
package com.garrovan.ocr.view.holder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mycool.photo_to_word_cool_Scanner.R;
import com.garrovan.ocr.model.data.MyFile;
import com.garrovan.ocr.view.adapter.MyFileAdapter;

import static com.garrovan.ocr.util.SkuConstants.ACTION_FILE_MENU;
import static com.garrovan.ocr.util.SkuConstants.ACTION_OPEN;
import static com.garrovan.ocr.util.SkuConstants.ACTION_SHARE;
import static com.garrovan.ocr.util.SkuConstants.ACTION_TYPE;

public class FileViewHolder extends RecyclerView.ViewHolder implements View.OnCreateContextMenuListener {

    /**
     * Must be an AppCompatActivity at runtime, since both touch handlers cast it to open or close
     * the context menu.
     */
    private Context context;
    private RelativeLayout container;
    private TextView fileNameLabel;
    private TextView fileSizeLabel;
    private MyFileAdapter.MyFileListener fileActionListener;
    private MyFile file;
    /**
     * Position from the latest bind, passed on only with the file menu action.
     */
    private int position;

    public FileViewHolder(final Context context, final View itemView) {
        super(itemView);

        this.context = context;
        this.bindViews(itemView);

        // Registered once here rather than in bind, so every press on this row builds the same
        // menu.
        itemView.setOnCreateContextMenuListener(this);
        itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                ((android.support.v7.app.AppCompatActivity) context).closeContextMenu();
                // Closing any menu that is already open and then returning false lets the view go
                // on with its default long-press handling, which shows this row's context menu.
                return false;
            }
        });

        // A single tap shows the context menu as well
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((android.support.v7.app.AppCompatActivity) context).openContextMenu(itemView);
            }
        });
    }

    void bindViews(View view) {
        container = view.findViewById(R.id.container);
        fileNameLabel = view.findViewById(R.id.labelFileName);
        fileSizeLabel = view.findViewById(R.id.labelFileSize);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
        menu.setHeaderTitle(ACTION_TYPE);

        MenuItem openMenuItem = menu.add(0, 1, 1, ACTION_OPEN);
        MenuItem fileMenuItem = menu.add(0, 2, 2, ACTION_FILE_MENU);
        MenuItem shareMenuItem = menu.add(0, 3, 3, ACTION_SHARE);

        openMenuItem.setOnMenuItemClickListener(menuClickListener);
        fileMenuItem.setOnMenuItemClickListener(menuClickListener);
        shareMenuItem.setOnMenuItemClickListener(menuClickListener);
    }

    /**
     * Shared by all three entries; ids 1 open, 2 file menu and 3 share must match those given to
     * menu.add above. An entry is reported handled even when no listener is set.
     */
    private final MenuItem.OnMenuItemClickListener menuClickListener = new MenuItem.OnMenuItemClickListener() {

        @Override
        public boolean onMenuItemClick(MenuItem menuItem) {
            boolean handled = false;

            switch (menuItem.getItemId()) {
                case 1:
                    if (fileActionListener != null) {
                        fileActionListener.onFileClick(file);
                    }
                    handled = true;
                    break;

                case 2:
                    if (fileActionListener != null) {
                        fileActionListener.onFileMenuClick(file, position);
                    }
                    handled = true;
                    break;

                case 3:
                    if (fileActionListener != null) {
                        fileActionListener.onFileShare(file);
                    }
                    handled = true;
                    break;
            }

            return handled;
        }
    };

    /**
     * Must run before a menu entry is chosen, because the handler reads file, position and
     * fileActionListener from the fields set here.
     */
    public void bind(final int position, final MyFile file, final MyFileAdapter.MyFileListener fileActionListener) {
        this.file = file;
        this.position = position;
        this.fileActionListener = fileActionListener;

        fileNameLabel.setText(file.getFileName());
        // The size value is appended to the text "Size " as it is, with no unit or formatting
        // added here.
        fileSizeLabel.setText("Size " + file.getFileSize());
    }

}
