// Stand-in for Firebase ML Vision's FirebaseVisionDocumentText (firebase-ml-vision, not served
// here): the whole text tesseract found; words joined by spaces, lines and blocks by newlines.
package com.google.firebase.ml.vision.document;

import com.google.firebase.ml.vision.internal.TesseractRunner;

import java.util.List;

public class FirebaseVisionDocumentText {

    private final String text;

    FirebaseVisionDocumentText(List<List<List<TesseractRunner.Word>>> blocks) {
        StringBuilder text = new StringBuilder();
        for (List<List<TesseractRunner.Word>> block : blocks) {
            for (List<TesseractRunner.Word> line : block) {
                if (text.length() > 0) {
                    text.append('\n');
                }
                for (int i = 0; i < line.size(); i++) {
                    text.append(i == 0 ? "" : " ").append(line.get(i).text);
                }
            }
        }
        this.text = text.toString();
    }

    public String getText() {
        return text;
    }
}
