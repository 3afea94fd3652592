// Stand-in for Firebase ML Vision's FirebaseVisionText (firebase-ml-vision, not served here):
// the blocks, lines and elements (words, with their boxes) that tesseract found.
package com.google.firebase.ml.vision.text;

import android.graphics.Rect;

import com.google.firebase.ml.vision.internal.TesseractRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds only blocks, lines and word elements; unlike Firebase ML Vision, it has no getText for the
 * whole result, and its blocks and lines carry no text or bounding boxes.
 */
public class FirebaseVisionText {

    private final List<TextBlock> textBlocks = new ArrayList<>();

    FirebaseVisionText(List<List<List<TesseractRunner.Word>>> blocks) {
        for (List<List<TesseractRunner.Word>> block : blocks) {
            textBlocks.add(new TextBlock(block));
        }
    }

    public List<TextBlock> getTextBlocks() {
        return textBlocks;
    }

    public static class TextBlock {
        private final List<Line> lines = new ArrayList<>();

        TextBlock(List<List<TesseractRunner.Word>> block) {
            for (List<TesseractRunner.Word> line : block) {
                lines.add(new Line(line));
            }
        }

        public List<Line> getLines() {
            return lines;
        }
    }

    public static class Line {
        private final List<Element> elements = new ArrayList<>();

        Line(List<TesseractRunner.Word> words) {
            for (TesseractRunner.Word word : words) {
                elements.add(new Element(word.text, word.box));
            }
        }

        public List<Element> getElements() {
            return elements;
        }
    }

    public static class Element {
        private final String text;
        private final Rect boundingBox;

        Element(String text, Rect boundingBox) {
            this.text = text;
            this.boundingBox = boundingBox;
        }

        public String getText() {
            return text;
        }

        public Rect getBoundingBox() {
            return boundingBox;
        }
    }
}
