// Stand-in for Firebase ML Vision's on-device text recognizer (firebase-ml-vision, not served
// here): tesseract with English, as the on-device model reads Latin script.
package com.google.firebase.ml.vision.text;

import android.graphics.Bitmap;

import com.google.android.gms.tasks.Task;
import com.google.firebase.ml.vision.common.FirebaseVisionImage;
import com.google.firebase.ml.vision.internal.TesseractRunner;

public class FirebaseVisionTextRecognizer {

    public FirebaseVisionTextRecognizer() {
    }

    public Task<FirebaseVisionText> processImage(FirebaseVisionImage image) {
        final Bitmap bitmap = image.getBitmap();
        return TesseractRunner.submit(() -> new FirebaseVisionText(TesseractRunner.recognize(bitmap, TesseractRunner.toTesseractLanguages(null))));
    }
}
