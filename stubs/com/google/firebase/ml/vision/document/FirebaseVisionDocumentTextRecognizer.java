// Stand-in for Firebase ML Vision's cloud document text recognizer (firebase-ml-vision, not
// served here): no cloud; tesseract on this machine with the hinted languages that are
// installed (eng when none is). Like the cloud service, it fails without a connected network.
package com.google.firebase.ml.vision.document;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.firebase.FirebaseApp;
import com.google.firebase.ml.vision.common.FirebaseVisionImage;
import com.google.firebase.ml.vision.internal.TesseractRunner;

import java.io.IOException;
import java.util.List;

public class FirebaseVisionDocumentTextRecognizer {

    private final List<String> languageHints;

    public FirebaseVisionDocumentTextRecognizer(List<String> languageHints) {
        this.languageHints = languageHints;
    }

    public Task<FirebaseVisionDocumentText> processImage(FirebaseVisionImage image) {
        // The cloud call needs the device's network: without a connected one the Task fails.
        NetworkInfo network = ((ConnectivityManager) FirebaseApp.getInstance().getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        if (network == null || !network.isConnected()) {
            TaskCompletionSource<FirebaseVisionDocumentText> failed = new TaskCompletionSource<>();
            failed.setException(new IOException("No network connection"));
            return failed.getTask();
        }
        final Bitmap bitmap = image.getBitmap();
        return TesseractRunner.submit(() -> new FirebaseVisionDocumentText(TesseractRunner.recognize(bitmap, TesseractRunner.toTesseractLanguages(languageHints))));
    }
}
