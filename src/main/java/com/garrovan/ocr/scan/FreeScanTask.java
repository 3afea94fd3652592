/*
 * Runs on-device text recognition on one image file for batch processing and reports the outcome
 * as a local broadcast. execute decodes the file with 512 by 512 bounds and corrects its
 * orientation. Success stores a usage record locally and broadcasts the sorted text with state 1.
 * Recognizer failure uploads a crash record and broadcasts state 2, and a SecurityException
 * broadcasts state 32. setContext must run before execute, since decoding, storage and
 * broadcasting all use the context field. Every outcome ends in sendResult, which deletes the
 * source file, so each task can run only once.
 */
package com.garrovan.ocr.scan;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.provider.Settings;
import android.support.v4.content.LocalBroadcastManager;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.ml.vision.FirebaseVision;
import com.google.firebase.ml.vision.common.FirebaseVisionImage;
import com.google.firebase.ml.vision.document.FirebaseVisionCloudDocumentRecognizerOptions;
import com.google.firebase.ml.vision.text.FirebaseVisionText;
import com.google.firebase.ml.vision.text.FirebaseVisionTextRecognizer;
import com.garrovan.ocr.firebaseutil.FirebaseReporter;
import com.garrovan.ocr.firebaseutil.model.CrashInfo;
import com.garrovan.ocr.util.AppUtils;
import com.garrovan.ocr.util.BitmapUtils;
import com.garrovan.ocr.util.DataStore;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class FreeScanTask extends ScanTask {

    private Context context;

    public FreeScanTask(String filePath) {
        super(filePath);
    }

    public void setContext(Context context) {
        this.context = context;
    }

    @Override
    public void execute() {
        // Passes the file path twice: once to decode the image and once to read its orientation
        // for correction.
        final Bitmap bitmap = BitmapUtils.correctOrientation(BitmapUtils.decodeScaledBitmap(context, getFilePath(), 512, 512), getFilePath());
        FirebaseVisionImage image;
        try {
            // If the image cannot be wrapped, for example because decoding gave no bitmap, the
            // task reports state 2 and returns without calling the recognizer.
            image = FirebaseVisionImage.fromBitmap(bitmap);
        } catch (Exception e) {
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
            sendResult(context, 2, null);
            return;
        }


        try {
            // Width and height are taken as finals before the async callbacks, so the callback
            // reports can cite them even though each callback recycles the bitmap first.
            final int width = bitmap.getWidth();
            final int height = bitmap.getHeight();

            FirebaseVisionCloudDocumentRecognizerOptions options = new FirebaseVisionCloudDocumentRecognizerOptions.Builder()
                    .setLanguageHints(Arrays.asList("en", "hi"))
                    .build();

            FirebaseVisionTextRecognizer recognizer = FirebaseVision.getInstance()
                    .getOnDeviceTextRecognizer();
            // processImage is asynchronous. Exactly one of the two listeners later runs, and each
            // one ends in sendResult.
            recognizer.processImage(image)
                    .addOnSuccessListener(new OnSuccessListener<FirebaseVisionText>() {
                        @Override
                        public void onSuccess(FirebaseVisionText result) {
                            if (bitmap != null && !bitmap.isRecycled()) {
                                bitmap.recycle();
                            }

                            // On success the record is only stored through DataStore, while
                            // failures are uploaded directly.
                            CrashInfo crashInfo = new CrashInfo("free scan", "- batch processing\n" + String.format("- image size %dx%d\n- succeed", width, height));
                            crashInfo.initTime();
                            DataStore.storeCrashInfo(context, crashInfo);

                            sendResult(context, 1, formatResult(result));
                        }
                    })
                    .addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(Exception e) {
                            if (bitmap != null && !bitmap.isRecycled()) {
                                bitmap.recycle();
                            }

                            // The device identifier is read from Settings.Secure.ANDROID_ID and
                            // encoded before it goes with the crash upload.
                            String deviceId = AppUtils.encodeDeviceId(Settings.Secure.getString(context.getContentResolver(),
                                    Settings.Secure.ANDROID_ID));

                            CrashInfo crashInfo = new CrashInfo("free scan", "- batch processing\n" +
                                    String.format("- image size %dx%d\n", width, height) + "- " +
                                    e.getLocalizedMessage());
                            crashInfo.initTime();
                            crashInfo.setException(true);
                            // Upload errors are swallowed so that sendResult still runs and the
                            // batch always gets an answer for this index.
                            try {
                                new FirebaseReporter(context).uploadCrashInfo(crashInfo, deviceId);
                            } catch (Exception exception) {
                            }

                            sendResult(context, 2, null);
                        }
                    });
        } catch (SecurityException e) {
            // Covers a SecurityException thrown while obtaining or starting the recognizer, which
            // is reported as state 32 instead of 2.
            sendResult(context, 32, null);
        }
    }

    // Orders elements top to bottom, then left to right within a line, and joins them
    private String formatResult(FirebaseVisionText result) {
        // Returns an empty string when recognition found no blocks.
        String text;
        List<FirebaseVisionText.TextBlock> blocks = result.getTextBlocks();
        if (blocks.size() == 0) {
            text = "";
        } else {
            // Flattens every element of every line of every block into one list, so the ordering
            // is applied word by word and ignores the recognizer's own grouping.
            List<FirebaseVisionText.Element> elements = new ArrayList<>();
            for (int i = 0; i < blocks.size(); i++) {
                List<FirebaseVisionText.Line> lines = blocks.get(i).getLines();
                for (int j = 0; j < lines.size(); j++) {
                    elements.addAll(lines.get(j).getElements());
                }
            }

            // Pairwise pass with a 15-pixel row tolerance. For example, A (top 100, left 200) and
            // B (top 108, left 50) differ by 8, so they share a row and B is moved before A. C
            // (top 140) differs by 40 and is therefore ordered by top.
            for (int i = 0; i < elements.size(); i++) {
                for (int j = i + 1; j < elements.size(); j++) {
                    RectF first = new RectF(elements.get(i).getBoundingBox());
                    RectF second = new RectF(elements.get(j).getBoundingBox());

                    if (Math.abs(first.top - second.top) < 15) {
                        if (first.left > second.left) {
                            Collections.swap(elements, i, j);
                        }
                    } else {
                        if (first.top > second.top) {
                            Collections.swap(elements, i, j);
                        }
                    }
                }
            }

            text = elements.get(0).getText();

            // Joins neighbours with a newline when the next element's top is at least 15 below the
            // previous one, and with a space otherwise. Tops 100, 108 and 140 give "B A\nC".
            for (int i = 1; i < elements.size(); i++) {
                RectF newRect = new RectF(elements.get(i).getBoundingBox());
                RectF oldRect = new RectF(elements.get(i - 1).getBoundingBox());
                if (newRect.top - oldRect.top >= 15) {
                    text += "\n" + elements.get(i).getText();
                } else {
                    text += " " + elements.get(i).getText();
                }
            }
        }

        return text;
    }

    /**
     * Sends the task index, state, image path and text, so the receiver can match the result to
     * its batch slot. The file at getFilePath is deleted first, and any deletion error is ignored.
     */
    public void sendResult(Context context, int state, String data) {
        Intent intent = new Intent();
        intent.setAction("com.garrovan.image_to_text_OCR_scanner_text_recognizer_action");
        intent.putExtra("_ie_index_", getIndex());
        intent.putExtra("_ie_state_", state);
        intent.putExtra("_ie_image_path", getImagePath());
        intent.putExtra("_ie_data_", data);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        try {
            new File(getFilePath()).delete();
        } catch (Exception e) {
        }
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }
}
