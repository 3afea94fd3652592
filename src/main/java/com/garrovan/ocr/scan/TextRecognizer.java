/*
 * Wraps Firebase ML Kit text recognition behind a small callback interface. recognizeText uses the
 * on-device recognizer and yields FirebaseVisionText. recognizeTextWithLanguages uses the cloud
 * document recognizer with optional language hints and yields FirebaseVisionDocumentText. The two
 * getText overloads turn either result into a string, and the on-device version orders words by
 * position. Every callback call is guarded, so passing a null callback only means the outcome is
 * dropped.
 */
package com.garrovan.ocr.scan;

import android.graphics.Bitmap;
import android.graphics.RectF;
import android.util.Log;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.ml.vision.FirebaseVision;
import com.google.firebase.ml.vision.common.FirebaseVisionImage;
import com.google.firebase.ml.vision.document.FirebaseVisionCloudDocumentRecognizerOptions;
import com.google.firebase.ml.vision.document.FirebaseVisionDocumentText;
import com.google.firebase.ml.vision.document.FirebaseVisionDocumentTextRecognizer;
import com.google.firebase.ml.vision.text.FirebaseVisionText;
import com.google.firebase.ml.vision.text.FirebaseVisionTextRecognizer;
import com.garrovan.ocr.util.SkuConstants;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class TextRecognizer {

    /**
     * Calls onFailure if the bitmap cannot be wrapped, if a SecurityException is thrown, or if the
     * task fails, and calls onSuccess with the raw result otherwise. Each call reports at most
     * once.
     */
    public void recognizeText(Bitmap bitmap, final ResultCallback<FirebaseVisionText> callback) {
        FirebaseVisionImage image;
        try {
            image = FirebaseVisionImage.fromBitmap(bitmap);
        } catch (Exception e) {
            if (callback != null) {
                // Returns right after reporting, so no recognizer is created for an image that
                // cannot be wrapped.
                callback.onFailure(e);
            }
            return;
        }

        FirebaseVisionCloudDocumentRecognizerOptions options = new FirebaseVisionCloudDocumentRecognizerOptions.Builder()
                .setLanguageHints(Arrays.asList("en", "hi"))
                .build();

        try {
            FirebaseVisionTextRecognizer recognizer = FirebaseVision.getInstance()
                    .getOnDeviceTextRecognizer();
            // Completes asynchronously; the callback is called from the task listener, not from
            // this method.
            recognizer.processImage(image)
                    .addOnSuccessListener(new OnSuccessListener<FirebaseVisionText>() {
                        @Override
                        public void onSuccess(FirebaseVisionText result) {
                            if (callback != null) {
                                callback.onSuccess(result);
                            }
                        }
                    })
                    .addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(Exception e) {
                            if (callback != null) {
                                callback.onFailure(e);
                            }
                        }
                    });
        } catch (SecurityException e) {
            if (callback != null) {
                callback.onFailure(e);
            }
        }
    }

    /**
     * Follows the same wrap-then-process flow as recognizeText, but with the cloud document
     * recognizer. languageHintsAuto set to true ignores any hints given.
     */
    public void recognizeTextWithLanguages(Bitmap bitmap, final ResultCallback<FirebaseVisionDocumentText> callback, List<String> languageHints, boolean languageHintsAuto) {
        FirebaseVisionImage image;
        try {
            image = FirebaseVisionImage.fromBitmap(bitmap);
        } catch (Exception e) {
            if (callback != null) {
                callback.onFailure(e);
            }
            return;
        }

        // Logs whether the hints are null or empty, or else each hint, under a fixed tag.
        if (languageHints == null || languageHints.size() == 0) {
            Log.wtf("xyz", "null: " + (languageHints == null) + ", size: " + (languageHints == null ? 0 : languageHints.size()));
        } else {
            for (String language : languageHints) {
                Log.wtf("xyz", language);
            }
        }

        // Falls back to SkuConstants.DEFAULT_LANGUAGE so the options always hold at least one
        // hint.
        List<String> usingLanguageHints = languageHints;
        if (usingLanguageHints == null || usingLanguageHints.size() == 0) {
            usingLanguageHints = Arrays.asList(SkuConstants.DEFAULT_LANGUAGE);
        }

        FirebaseVisionCloudDocumentRecognizerOptions options = new FirebaseVisionCloudDocumentRecognizerOptions.Builder()
                .setLanguageHints(usingLanguageHints)
                .build();

        // Tests the caller's original list, not the fallback, so null or empty hints select the
        // default recognizer. For example, ["fr"] with auto false uses "fr", and ["fr"] with auto
        // true uses the defaults.
        FirebaseVisionDocumentTextRecognizer recognizer =
                (languageHintsAuto || languageHints == null || languageHints.size() == 0) ?
                        FirebaseVision.getInstance().getCloudDocumentTextRecognizer() :
                        FirebaseVision.getInstance().getCloudDocumentTextRecognizer(options);

        // The callback gets the raw document result, which may be null;
        // getText(FirebaseVisionDocumentText) maps null to an empty string.
        recognizer.processImage(image)
                .addOnSuccessListener(new OnSuccessListener<FirebaseVisionDocumentText>() {
                    @Override
                    public void onSuccess(FirebaseVisionDocumentText firebaseVisionText) {
                        if (callback != null) {
                            callback.onSuccess(firebaseVisionText);
                        }
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        if (callback != null) {
                            callback.onFailure(e);
                        }
                    }
                });
    }

    // Orders elements top to bottom, then left to right within a line, and joins them
    public String getText(FirebaseVisionText result) {
        // Uses the same 15-pixel row rule as FreeScanTask.formatResult, so both paths give the
        // same string for the same recognition result.
        String text;
        List<FirebaseVisionText.TextBlock> blocks = result.getTextBlocks();
        // Returns an empty string when recognition found no blocks.
        if (blocks.size() == 0) {
            text = "";
        } else {
            List<FirebaseVisionText.Element> elements = new ArrayList<>();
            for (int i = 0; i < blocks.size(); i++) {
                List<FirebaseVisionText.Line> lines = blocks.get(i).getLines();
                for (int j = 0; j < lines.size(); j++) {
                    elements.addAll(lines.get(j).getElements());
                }
            }

            // Pairwise pass: elements whose tops differ by less than 15 count as one row and are
            // ordered by left; other elements are ordered by top. For example, tops 100 and 108
            // with lefts 200 and 50 swap so that left 50 comes first.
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

            // A gap of 15 or more between consecutive tops starts a new line, and anything smaller
            // adds a space. Tops 100, 108 and 140 give "w1 w2\nw3".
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
     * A null cloud result gives an empty string instead of throwing.
     */
    public String getText(FirebaseVisionDocumentText result) {
        return result == null ? "" : result.getText();
    }

    /**
     * Each recognition call ends in onSuccess or onFailure, never both.
     */
    public interface ResultCallback<T> {

        void onSuccess(T result);

        void onFailure(Exception e);
    }
}
