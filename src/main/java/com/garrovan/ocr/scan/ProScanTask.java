/*
 * Runs cloud document text recognition on one image file for batch processing and reports the
 * outcome as a local broadcast. It shares FreeScanTask's flow: decode with 512 by 512 bounds,
 * orientation correction, a stored record on success, a crash upload on failure, and states 1, 2
 * or 32. Language hints come from the static fields languageHints and languageHintsAuto on
 * BatchProcessingActivity, read when execute runs. The result is the recognizer's full document
 * text, and the broadcast carries an extra flag marking it as a pro result. setContext must run
 * before execute.
 */
package com.garrovan.ocr.scan;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.provider.Settings;
import android.support.v4.content.LocalBroadcastManager;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.ml.vision.FirebaseVision;
import com.google.firebase.ml.vision.common.FirebaseVisionImage;
import com.google.firebase.ml.vision.document.FirebaseVisionCloudDocumentRecognizerOptions;
import com.google.firebase.ml.vision.document.FirebaseVisionDocumentText;
import com.google.firebase.ml.vision.document.FirebaseVisionDocumentTextRecognizer;
import com.garrovan.ocr.batch_image_processing.view.activity.BatchProcessingActivity;
import com.garrovan.ocr.firebaseutil.FirebaseReporter;
import com.garrovan.ocr.firebaseutil.model.CrashInfo;
import com.garrovan.ocr.util.AppUtils;
import com.garrovan.ocr.util.BitmapUtils;
import com.garrovan.ocr.util.DataStore;
import com.garrovan.ocr.util.SkuConstants;

import java.io.File;
import java.util.Arrays;
import java.util.List;

public class ProScanTask extends ScanTask {

    private Context context;

    public ProScanTask(String filePath) {
        super(filePath);
    }

    public void setContext(Context context) {
        this.context = context;
    }

    @Override
    public void execute() {
        final Bitmap bitmap = BitmapUtils.correctOrientation(BitmapUtils.decodeScaledBitmap(context, getFilePath(), 512, 512), getFilePath());
        FirebaseVisionImage image;
        try {
            // A failed wrap reports state 2 and returns before any cloud call is made.
            image = FirebaseVisionImage.fromBitmap(bitmap);
        } catch (Exception e) {
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
            sendResult(context, 2, null);
            return;
        }

        try {
            // Captured as finals so the callbacks can report the size after the bitmap is
            // recycled.
            final int width = bitmap.getWidth();
            final int height = bitmap.getHeight();

            // Static state shared with BatchProcessingActivity, so changing it between tasks
            // changes the hints that later tasks in the same batch use.
            List<String> languageHints = BatchProcessingActivity.languageHints;
            // Falls back to SkuConstants.DEFAULT_LANGUAGE so the options always have at least one
            // hint.
            if (languageHints == null || languageHints.size() == 0){
                languageHints = Arrays.asList(SkuConstants.DEFAULT_LANGUAGE);
            }

            FirebaseVisionCloudDocumentRecognizerOptions options = new FirebaseVisionCloudDocumentRecognizerOptions.Builder().setLanguageHints(languageHints)
                    .build();
            // Hints are passed only when the static list has entries and auto is off; otherwise
            // the recognizer runs with its defaults. For example, ["fr"] with auto off uses "fr",
            // while any list with auto on uses the defaults.
            FirebaseVisionDocumentTextRecognizer recognizer =
                    (BatchProcessingActivity.languageHints == null || BatchProcessingActivity.languageHints.size() == 0 || BatchProcessingActivity.languageHintsAuto)
                            ? FirebaseVision.getInstance().getCloudDocumentTextRecognizer() :
                            FirebaseVision.getInstance().getCloudDocumentTextRecognizer(options);
            recognizer.processImage(image)
                    .addOnSuccessListener(new OnSuccessListener<FirebaseVisionDocumentText>() {
                        @Override
                        public void onSuccess(FirebaseVisionDocumentText firebaseVisionText) {
                            if (bitmap != null && !bitmap.isRecycled()) {
                                bitmap.recycle();
                            }

                            CrashInfo crashInfo = new CrashInfo("pro scan", "- batch processing\n" + String.format("- image size %dx%d\n- succeed", width, height));
                            crashInfo.initTime();
                            DataStore.storeCrashInfo(context, crashInfo);

                            // A null result is sent as an empty string rather than null, so the
                            // success broadcast always carries text.
                            sendResult(context, 1, firebaseVisionText == null ? "" : firebaseVisionText.getText());
                        }
                    })
                    .addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(Exception e) {
                            if (bitmap != null && !bitmap.isRecycled()) {
                                bitmap.recycle();
                            }
                            String deviceId = AppUtils.encodeDeviceId(Settings.Secure.getString(context.getContentResolver(),
                                    Settings.Secure.ANDROID_ID));

                            CrashInfo crashInfo = new CrashInfo("pro scan", "- batch processing\n" +
                                    String.format("- image size %dx%d\n", width, height) + "- " +
                                    e.getLocalizedMessage());
                            crashInfo.initTime();
                            crashInfo.setException(true);
                            try {
                                // Upload errors are swallowed so that the failure broadcast still
                                // goes out.
                                new FirebaseReporter(context).uploadCrashInfo(crashInfo, deviceId);
                            } catch (Exception exception) {
                            }

                            sendResult(context, 2, null);
                        }
                    });
        } catch (SecurityException e) {
            // A SecurityException from obtaining or starting the cloud recognizer is reported as
            // state 32.
            sendResult(context, 32, null);
        }
    }

    public void sendResult(Context context, int state, String data) {
        Intent intent = new Intent();
        intent.setAction("com.garrovan.image_to_text_OCR_scanner_text_recognizer_action");
        intent.putExtra("_ie_index_", getIndex());
        intent.putExtra("_ie_state_", state);
        intent.putExtra("_ie_image_path", getImagePath());
        intent.putExtra("_ie_data_", data);
        // FreeScanTask omits this extra, so a receiver can use it to tell cloud results from
        // on-device ones on the shared action.
        intent.putExtra("_ie_from_pro_", true);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        try {
            // The source file is deleted before broadcasting whatever the outcome, and deletion
            // errors are ignored.
            new File(getFilePath()).delete();
        } catch (Exception e) {
        }
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }
}
