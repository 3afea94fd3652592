// Stand-in for Matisse's MatisseActivity (com.zhihu.matisse.ui), the picker screen: lists the images
// of the media store, or of the folder named by the system property "matisse.folder", lets the user
// tap images to select them (through the set filters) and returns their paths on "Apply".
package com.zhihu.matisse.ui;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.filter.Filter;
import com.zhihu.matisse.internal.entity.IncapableCause;
import com.zhihu.matisse.internal.entity.Item;
import com.zhihu.matisse.internal.entity.SelectionSpec;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

public class MatisseActivity extends Activity {

    /**
     * This key's value differs from Matisse's own constant, so only code that reads the extra
     * through this constant, such as Matisse.obtainPathResult, finds the paths.
     */
    public static final String EXTRA_RESULT_SELECTION_PATH = "chosen_paths";
    public static final String FOLDER_PROPERTY = "matisse.folder";

    private final List<Item> items = new ArrayList<>();
    private final List<String> paths = new ArrayList<>();
    // positions of the selected items, in the order they were picked
    private final List<Integer> selected = new ArrayList<>();
    private SelectionSpec spec;
    private BaseAdapter adapter;
    private Button apply;
    private int cellSize;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        spec = SelectionSpec.getInstance();
        if (spec.orientation != ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED) {
            setRequestedOrientation(spec.orientation);
        }
        String folder = System.getProperty(FOLDER_PROPERTY);
        if (folder != null && !folder.isEmpty()) {
            loadFolder(new File(folder));
        } else {
            loadMediaStore();
        }

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        LinearLayout bar = new LinearLayout(this);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        bar.setBackgroundColor(Color.rgb(33, 33, 33));
        TextView title = new TextView(this);
        title.setText("Select images");
        title.setTextColor(Color.WHITE);
        title.setTextSize(18);
        title.setPadding(24, 0, 0, 0);
        bar.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        apply = new Button(this);
        apply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<String> chosen = new ArrayList<>();
                for (int position : selected) chosen.add(paths.get(position));
                // Only the paths are returned here; Matisse's activity also puts the chosen
                // content uris in the result intent.
                setResult(RESULT_OK, new Intent().putStringArrayListExtra(EXTRA_RESULT_SELECTION_PATH, chosen));
                finish();
            }
        });
        bar.addView(apply);
        root.addView(bar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        int width = getResources().getDisplayMetrics().widthPixels;
        int columns = spec.gridExpectedSize > 0 ? Math.max(1, Math.round(width / (float) spec.gridExpectedSize)) : 3;
        cellSize = width / columns;
        GridView grid = new GridView(this);
        grid.setNumColumns(columns);
        adapter = new GridAdapter();
        grid.setAdapter(adapter);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                toggle(position);
            }
        });
        TextView empty = new TextView(this);
        empty.setText("No images");
        empty.setGravity(Gravity.CENTER);
        root.addView(empty, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        root.addView(grid, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        grid.setEmptyView(empty);
        setContentView(root);
        updateApply();
    }

    private void loadMediaStore() {
        Uri images = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        String[] types = new String[spec.mimeTypeSet.size()];
        StringBuilder marks = new StringBuilder();
        int i = 0;
        for (MimeType type : spec.mimeTypeSet) {
            types[i++] = type.toString();
            marks.append(marks.length() == 0 ? "?" : ",?");
        }
        Cursor cursor = getContentResolver().query(images,
                new String[]{MediaStore.Images.Media._ID, MediaStore.Images.Media.MIME_TYPE,
                        MediaStore.Images.Media.SIZE, MediaStore.Images.Media.DATA},
                MediaStore.Images.Media.MIME_TYPE + " IN (" + marks + ")", types,
                MediaStore.Images.Media.DATE_MODIFIED + " DESC");
        if (cursor == null) return;
        try {
            while (cursor.moveToNext()) {
                long id = cursor.getLong(0);
                items.add(new Item(id, cursor.getString(1), ContentUris.withAppendedId(images, id), cursor.getLong(2)));
                paths.add(cursor.getString(3));
            }
        } finally {
            cursor.close();
        }
    }

    private void loadFolder(File folder) {
        File[] files = folder.listFiles();
        if (files == null) return;
        Arrays.sort(files, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                return Long.compare(b.lastModified(), a.lastModified());
            }
        });
        for (File file : files) {
            if (!file.isFile()) continue;
            Uri uri = Uri.fromFile(file);
            for (MimeType type : spec.mimeTypeSet) {
                if (type.checkType(getContentResolver(), uri)) {
                    items.add(new Item(items.size(), type.toString(), uri, file.length()));
                    paths.add(file.getAbsolutePath());
                    break;
                }
            }
        }
    }

    private void toggle(int position) {
        if (!selected.remove(Integer.valueOf(position))) {
            if (selected.size() >= spec.maxSelectable) {
                Toast.makeText(this, "You can select up to " + spec.maxSelectable + " images", Toast.LENGTH_SHORT).show();
                return;
            }
            for (Filter filter : spec.filters) {
                IncapableCause cause = filter.filter(this, items.get(position));
                if (cause != null) {
                    IncapableCause.handleCause(this, cause);
                    return;
                }
            }
            selected.add(position);
        }
        adapter.notifyDataSetChanged();
        updateApply();
    }

    private void updateApply() {
        apply.setEnabled(!selected.isEmpty());
        apply.setText(selected.isEmpty() ? "Apply" : "Apply (" + selected.size() + ")");
    }

    private class GridAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return items.get(position).id;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            FrameLayout cell = new FrameLayout(MatisseActivity.this);
            cell.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, cellSize));
            ImageView thumbnail = new ImageView(MatisseActivity.this);
            thumbnail.setScaleType(ImageView.ScaleType.CENTER_CROP);
            cell.addView(thumbnail, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            Item item = items.get(position);
            int resize = (int) (cellSize * spec.thumbnailScale);
            ColorDrawable placeholder = new ColorDrawable(Color.LTGRAY);
            if (item.isGif()) {
                spec.imageEngine.loadGifThumbnail(MatisseActivity.this, resize, placeholder, thumbnail, item.getContentUri());
            } else {
                spec.imageEngine.loadThumbnail(MatisseActivity.this, resize, placeholder, thumbnail, item.getContentUri());
            }
            int order = selected.indexOf(position);
            if (order >= 0) {
                TextView badge = new TextView(MatisseActivity.this);
                badge.setText(spec.countable ? String.valueOf(order + 1) : "\u2713");
                badge.setTextColor(Color.WHITE);
                badge.setGravity(Gravity.CENTER);
                badge.setBackgroundColor(Color.rgb(30, 136, 229));
                cell.addView(badge, new FrameLayout.LayoutParams(cellSize / 4, cellSize / 4, Gravity.TOP | Gravity.END));
            }
            return cell;
        }
    }
}
