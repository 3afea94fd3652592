package com.garrovan.ocr.view.activity;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.Toast;

import com.mycool.photo_to_word_cool_Scanner.R;
import com.garrovan.ocr.model.data.MyFile;
import com.garrovan.ocr.service.DeleteFileService;
import com.garrovan.ocr.util.DataStore;
import com.garrovan.ocr.view.adapter.MyFileAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

/**
 * Lists the files saved by the results screen, newest first. A row's menu opens, deletes or shares
 * its file.
 */
public class MyFilesActivity extends AppCompatActivity implements MyFileAdapter.MyFileListener {

    private MyFileAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_files);

        Toolbar toolBar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolBar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.my_file_activity_title);

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The holders open their context menu through the activity, so the adapter gets the
        // activity and not the application context.
        adapter = new MyFileAdapter(this, this);
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Listed again on every return, since the results screen may have saved or overwritten
        // files meanwhile.
        adapter.setItems(loadFiles());
    }

    private List<Object> loadFiles() {
        List<Object> items = new ArrayList<>();
        File[] files = new File(DataStore.getSaveDirectory(this)).listFiles();
        if (files != null) {
            Arrays.sort(files, new Comparator<File>() {
                @Override
                public int compare(File first, File second) {
                    return Long.compare(second.lastModified(), first.lastModified());
                }
            });
            for (File file : files) {
                // Hidden names are the ".temp_" text copies the save task keeps next to each file
                if (file.isFile() && !file.getName().startsWith(".")) {
                    items.add(new MyFile(file));
                }
            }
        }
        if (items.isEmpty()) {
            items.add(getResources().getString(R.string.my_file_activity_no_file));
        }
        return items;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * A text file is loaded on the results screen with its name ready for saving again; any other
     * file (a PDF) goes to an external viewer.
     */
    @Override
    public void onFileClick(MyFile file) {
        File savedFile = file.getFile();
        String name = savedFile.getName();
        if (name.endsWith(".txt")) {
            Intent intent = new Intent(this, ImageToTextActivity.class);
            intent.putExtra("savedTextFileLocation", savedFile.getPath());
            intent.putExtra("savedFileName", name.substring(0, name.lastIndexOf(".")));
            intent.putExtra("_free_", false);
            startActivity(intent);
        } else {
            Intent viewIntent = new Intent(Intent.ACTION_VIEW);
            viewIntent.setDataAndType(getFileUri(savedFile), "application/pdf");
            viewIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            try {
                startActivity(viewIntent);
            } catch (ActivityNotFoundException e) {
                Toast.makeText(this, getResources().getString(R.string.my_file_activity_open_failed), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Menu item 2 (labelled ACTION_FILE_MENU, "Delete") is the one that carries the row position,
     * so it deletes, after asking.
     */
    @Override
    public void onFileMenuClick(final MyFile file, final int position) {
        new AlertDialog.Builder(this)
                .setMessage(getResources().getString(R.string.my_file_activity_delete_message, file.getFileName()))
                .setPositiveButton(R.string.my_file_activity_delete, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        File savedFile = file.getFile();
                        String name = savedFile.getName();
                        startDeleteService(savedFile);
                        // The hidden text copy written with this file goes too
                        int dot = name.lastIndexOf(".");
                        File tempCopy = new File(savedFile.getParentFile(), ".temp_" + (dot < 0 ? name : name.substring(0, dot)) + ".txt");
                        if (tempCopy.exists()) {
                            startDeleteService(tempCopy);
                        }
                        adapter.removeItem(position);
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .show();
    }

    /**
     * Menu item 3 is labelled ACTION_SHARE and shares the file.
     */
    @Override
    public void onFileShare(MyFile file) {
        File savedFile = file.getFile();
        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        sharingIntent.setType(savedFile.getName().endsWith(".pdf") ? "application/pdf" : "text/plain");
        sharingIntent.putExtra(Intent.EXTRA_STREAM, getFileUri(savedFile));
        sharingIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(Intent.createChooser(sharingIntent, getResources().getString(R.string.share_intent_title)));
    }

    private Uri getFileUri(File file) {
        return FileProvider.getUriForFile(this, getApplicationContext().getPackageName() + ".provider", file);
    }

    private void startDeleteService(File file) {
        Intent intent = new Intent(this, DeleteFileService.class);
        intent.putExtra("filePath", file.getAbsolutePath());
        startService(intent);
    }
}
