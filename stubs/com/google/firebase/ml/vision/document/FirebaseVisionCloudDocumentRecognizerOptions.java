// Stand-in for Firebase ML Vision's cloud document recognizer options (firebase-ml-vision, not
// served here): the language hints become tesseract languages.
package com.google.firebase.ml.vision.document;

import java.util.ArrayList;
import java.util.List;

public class FirebaseVisionCloudDocumentRecognizerOptions {

    private final List<String> hintedLanguages;

    private FirebaseVisionCloudDocumentRecognizerOptions(List<String> hintedLanguages) {
        this.hintedLanguages = hintedLanguages;
    }

    public List<String> getHintedLanguages() {
        return hintedLanguages;
    }

    public static class Builder {
        private List<String> languageHints = new ArrayList<>();

        public Builder setLanguageHints(List<String> languageHints) {
            this.languageHints = new ArrayList<>(languageHints);
            return this;
        }

        public FirebaseVisionCloudDocumentRecognizerOptions build() {
            return new FirebaseVisionCloudDocumentRecognizerOptions(languageHints);
        }
    }
}
