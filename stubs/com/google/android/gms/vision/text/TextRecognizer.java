// Stand-in for Mobile Vision's TextRecognizer (play-services-vision, not served here): only the
// check that text recognition can run, which here means the tesseract command works.
package com.google.android.gms.vision.text;

import android.content.Context;

import com.google.firebase.ml.vision.internal.TesseractRunner;

public class TextRecognizer {

    private TextRecognizer() {
    }

    public boolean isOperational() {
        return TesseractRunner.isAvailable();
    }

    public static class Builder {
        public Builder(Context context) {
        }

        public TextRecognizer build() {
            return new TextRecognizer();
        }
    }
}
