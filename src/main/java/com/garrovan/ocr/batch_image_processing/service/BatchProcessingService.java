/*
 * Runs OCR over a batch of images in the background: each item from the Intent is decoded at
 * reduced size, saved again as a temporary JPEG, and passed to a ProScanTask or FreeScanTask
 * chosen by the _ie_from_pro_ extra, along with its original path and batch index. Items are
 * handled one at a time, in list order.
 */
package com.garrovan.ocr.batch_image_processing.service;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.app.JobIntentService;

import com.garrovan.ocr.batch_image_processing.model.ProcessingItem;
import com.garrovan.ocr.scan.FreeScanTask;
import com.garrovan.ocr.scan.ProScanTask;
import com.garrovan.ocr.scan.ScanTask;
import com.garrovan.ocr.util.BitmapUtils;
import com.garrovan.ocr.view.activity.MainActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;

public class BatchProcessingService extends JobIntentService {
    @Override
    public void onHandleWork(Intent intent) {
        if (intent == null) return;
        // A missing or empty list under this key ends the work with nothing done.
        ArrayList<ProcessingItem> items = intent.getParcelableArrayListExtra("_ie_images_for_processing");
        if (items == null || items.size()==0)return;
        boolean fromPro = intent.getBooleanExtra("_ie_from_pro_",false);
        for (int i = 0; i < items.size(); i++) {
            ProcessingItem item = items.get(i);
            String path = item.getPath();
            int index = item.getIndex();
            Bitmap bitmap = loadBitmap(path);
            ScanTask scanTask = createProcessor(saveBitmap(bitmap),fromPro);
            scanTask.setImagePath(path);
            scanTask.setIndex(index);
            scanTask.execute();
            // Each bitmap is recycled after its JPEG copy is written and its task started, so only
            // one decoded image is held at a time.
            if (bitmap != null && !bitmap.isRecycled()){
                bitmap.recycle();
            }
        }

    }

    private ScanTask createProcessor(String filePath,boolean fromPro){
        ScanTask processor;
        if(fromPro){
            processor = new ProScanTask(filePath);
            ((ProScanTask)processor).setContext(this);
        }else{
            processor = new FreeScanTask(filePath);
            ((FreeScanTask)processor).setContext(this);
        }
        return processor;
    }

    public static void start(Context from,Intent intent){
        // JobIntentService expects one fixed job id per service class, so every enqueue of this
        // service uses 13737.
        enqueueWork(from,BatchProcessingService.class,13737,intent);
    }

    public String saveBitmap(Bitmap bitmap) {
        // The temporary name is stamped with the current time in milliseconds, and the image is
        // re-compressed as JPEG at quality 65.
        File file = MainActivity.createOutputFile(this,".t_" + Calendar.getInstance().getTimeInMillis() + ".jpg");
        return MainActivity.compressAndSave(this, bitmap, Bitmap.CompressFormat.JPEG, 65, file);
    }

    public Bitmap loadBitmap(String path) {
        return BitmapUtils.correctOrientation(BitmapUtils.decodeScaledBitmap(this, path, 512, 512), path);
    }

}
