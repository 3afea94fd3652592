package com.garrovan.ocr.batch_image_processing;

import android.app.job.JobInfo;
import android.app.job.JobWorkItem;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.support.v4.app.JobIntentService;

import com.garrovan.ocr.batch_image_processing.service.BatchProcessingService;

import org.robolectric.Robolectric;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowJobScheduler;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Test support: images drawn for OCR (every scan test), and the system's part in running enqueued batch work. */
public final class BatchWork {

    /** Keeps the work the app enqueues; Robolectric's scheduler drops it. */
    @Implements(className = "android.app.JobSchedulerImpl", isInAndroidSdk = false)
    public static class ShadowWorkScheduler extends ShadowJobScheduler.ShadowJobSchedulerImpl {
        public static final List<Intent> work = new ArrayList<>();

        @Implementation
        @Override
        public int enqueue(JobInfo job, JobWorkItem item) {
            work.add(item.getIntent());
            return super.enqueue(job, item);
        }
    }

    /** Call in @Before: a JobIntentService keeps its scheduler across tests. */
    public static void reset() {
        ShadowWorkScheduler.work.clear();
        ReflectionHelpers.<Map<?, ?>>getStaticField(JobIntentService.class, "sClassWorkEnqueuer").clear();
    }

    /** Runs the enqueued work as the system does: creates the service and hands it each work item. */
    public static List<Intent> runWork() {
        List<Intent> done = new ArrayList<>(ShadowWorkScheduler.work);
        ShadowWorkScheduler.work.clear();
        for (Intent intent : done) {
            Robolectric.buildService(BatchProcessingService.class, intent).create().get().onHandleWork(intent);
        }
        return done;
    }

    /** Big bold black words on white, saved as a JPEG for the recognizer. */
    public static File drawText(File dir, String name, String text) throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(900, 300, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.BLACK);
        paint.setTextSize(90);
        paint.setTypeface(Typeface.DEFAULT_BOLD);
        canvas.drawText(text, 40, 180, paint);
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        return file;
    }

    private BatchWork() {
    }
}
