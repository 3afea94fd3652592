/*
 * Background service that deletes the file named by the "filePath" extra and then asks the media
 * scanner to rescan that path, so media listings drop it; IntentService handles its intents one at
 * a time off the main thread.
 */
package com.garrovan.ocr.service;

import android.app.IntentService;
import android.content.Intent;
import android.media.MediaScannerConnection;

import java.io.File;

public class DeleteFileService extends IntentService {


    public DeleteFileService() {
        this(DeleteFileService.class.getSimpleName());
    }

    public DeleteFileService(String name) {
        super(name);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        String filePath = intent.getStringExtra("filePath");
        if (filePath != null && !filePath.isEmpty()) {
            File file = new File(filePath);
            file.delete();
            MediaScannerConnection.scanFile(this, new String[]{file.getAbsolutePath()}, null, null);
        }
    }
}
