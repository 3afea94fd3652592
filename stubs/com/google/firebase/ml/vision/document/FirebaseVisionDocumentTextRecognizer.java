// Stand-in for Firebase ML Vision's cloud document text recognizer (firebase-ml-vision, not
// served here): no cloud; tesseract on this machine with the hinted languages that are
// installed (eng when none is).
package com.google.firebase.ml.vision.document;

import android.graphics.Bitmap;

import com.google.android.gms.tasks.Task;
import com.google.firebase.ml.vision.common.FirebaseVisionImage;
import com.google.firebase.ml.vision.internal.TesseractRunner;

import java.util.List;

public class FirebaseVisionDocumentTextRecognizer {

    private final List<String> languageHints;

    public FirebaseVisionDocumentTextRecognizer(List<String> languageHints) {
        this.languageHints = languageHints;
    }

    public Task<FirebaseVisionDocumentText> processImage(FirebaseVisionImage image) {
        final Bitmap bitmap = image.getBitmap();
        return TesseractRunner.submit(() -> new FirebaseVisionDocumentText(TesseractRunner.recognize(bitmap, TesseractRunner.toTesseractLanguages(languageHints))));
    }
}
