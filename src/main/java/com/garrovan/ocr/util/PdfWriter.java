/*
 * Renders a UTF-8 text file into a PDF using Android's PdfDocument. PdfWriterBuilder holds the
 * page size, font size, output directory and file name, and build copies them into a writer whose
 * constructor is private. writePdf reads the file line by line and wraps each line to the page
 * width minus 75. findWordBoundary moves each break back to a space, and each piece is drawn at x
 * = 50 with y advancing by one line height. When y reaches pageHeight minus (25 plus line height),
 * a new page is started. At the end, the document is written to outputDir followed by fileName.
 */
package com.garrovan.ocr.util;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.pdf.PdfDocument;
import android.os.Environment;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * Writes a text file into a PDF document.
 * Use {@link PdfWriterBuilder} to create instances.
 */
public class PdfWriter {

    //Default values
    public static class PdfWriterBuilder {
        /**
         * PdfDocument page sizes are in points, so 612 x 792 is 8.5 x 11 inches at 72 points per
         * inch.
         */
        private final int defaultPageWidth = 612;
        private final int defaultPageHeight = 792;
        private final float defaultFontSize = 13.0f;
        private int pageWidth = defaultPageWidth;
        private float fontSize = defaultFontSize;
        private int pageHeight = defaultPageHeight;
        /**
         * Has no default; writePdf appends it directly to outputDir.
         */
        private String fileName;
        /**
         * Ends with "/" because writePdf builds the output path by plain string concatenation, so
         * a custom outputDir needs a trailing separator too.
         */
        private String outputDir = Environment.getExternalStorageDirectory().getPath() + "/nanopdf/";

        public PdfWriterBuilder setPageWidth(int pageWidth) {
            this.pageWidth = pageWidth;
            return this;
        }

        public PdfWriterBuilder setPageHeight(int pageHeight) {
            this.pageHeight = pageHeight;
            return this;
        }

        public PdfWriterBuilder setFileName(String fileName) {
            this.fileName = fileName;
            return this;
        }

        public PdfWriterBuilder setFontSize(float fontSize) {
            this.fontSize = fontSize;
            return this;
        }

        public PdfWriterBuilder setOutputDir(String outputDir) {
            this.outputDir = outputDir;
            return this;
        }

        public PdfWriter build() {
            PdfWriter pdfWriter = new PdfWriter();

            pdfWriter.pageWidth = this.pageWidth;
            pdfWriter.pageHeight = this.pageHeight;
            pdfWriter.fileName = this.fileName;
            pdfWriter.fontSize = this.fontSize;
            pdfWriter.outputDir = this.outputDir;
            return pdfWriter;
        }
    }

    private int pageWidth;
    private int pageHeight;
    private float fontSize;
    private final String lineSplitRegex = "\\r?\\n";
    private String outputDir;
    private String fileName;

    private PdfWriter() {
    }

    public void writePdf(File txtFile) throws IOException {

        PdfDocument pdfDocument = new PdfDocument();
        PdfDocument.Page pdfPage;
        Canvas canvas;
        // The first page is opened before any text is read, so even an empty file yields a
        // one-page PDF.
        pdfPage = pdfDocument.startPage(createPageInfo(1));
        Paint textPaint;
        int currentLineYPosition;
        int defaultLineYPosition = 50;
        textPaint = new Paint();
        textPaint.setColor(Color.BLACK);
        textPaint.setTextSize(fontSize);

        // ascent is negative, so this is the full height from the top to the bottom of a text line
        // at fontSize.
        float lineHeight = textPaint.descent() - textPaint.ascent();

        //the first line of a page starts at 50 or at the text height, whichever is greater
        defaultLineYPosition = defaultLineYPosition > (int)lineHeight ? defaultLineYPosition : (int)lineHeight;
        currentLineYPosition = defaultLineYPosition;
        int pageIndex = 1;
        String line;

        try (BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(txtFile.getPath()), "UTF-8"))) {

            while ((line = reader.readLine()) != null) {
                int lineStartPosition = 0;
                int lineEndPosition = line.length();


                if (0 == lineEndPosition) {
                    //if currentLineYPosition is at the bottom then create a new page, then add the empty line.
                    if (!(currentLineYPosition < pageHeight - (25 + lineHeight))) {
                        pdfDocument.finishPage(pdfPage);
                        pageIndex++;
                        pdfPage = pdfDocument.startPage(createPageInfo(pageIndex));
                        currentLineYPosition = defaultLineYPosition;
                    }
                    canvas = pdfPage.getCanvas();
                    // Drawing an empty string marks nothing; the blank line comes from the y
                    // advance below.
                    canvas.drawText("", 50, currentLineYPosition, textPaint);
                    currentLineYPosition += lineHeight;
                } else {

                    int lineWidthCount = 0;
                    // Each pass of this loop fills the current page with pieces of the line, and
                    // it repeats on a fresh page while text is left.
                    while (lineWidthCount < lineEndPosition) {

                        // The canvas is fetched again because the previous pass may have started a
                        // new page.
                        canvas = pdfPage.getCanvas();
                        //the loop breaks text into multiple lines if text exceeds width of page.
                        do {

                            // line is cut shorter after every piece, so the length is re-read each
                            // time and lineStartPosition stays 0.
                            lineEndPosition = line.length();
                            char[] lineText = line.toCharArray();
                            // Counts how many characters fit in pageWidth - 75, which leaves a 50
                            // left margin and a 25 right margin; for width 612 that is 537.
                            lineWidthCount = textPaint.breakText(lineText, 0, lineText.length, pageWidth - 75, null);

                            //avoid breaking a word in the middle
                            lineWidthCount = findWordBoundary(lineWidthCount, lineText);

                            String lineToAdd = line.substring(lineStartPosition, lineWidthCount);
                            line = line.substring(lineWidthCount, line.length());
                            // trim drops the space left at the start of a piece after a break at a
                            // space.
                            canvas.drawText(lineToAdd.trim(), 50, currentLineYPosition, textPaint);

                            currentLineYPosition += lineHeight;

                            //continue while text remains and current lineYPosition is not bottom of page.
                        } while ((lineWidthCount < lineEndPosition) && (currentLineYPosition < pageHeight - (25 + lineHeight)));

                        //current lineYPosition is bottom of page, then move to new page
                        if (!(currentLineYPosition < pageHeight - (25 + lineHeight))) {
                            pdfDocument.finishPage(pdfPage);
                            pageIndex++;
                            pdfPage = pdfDocument.startPage(createPageInfo(pageIndex));
                            currentLineYPosition = defaultLineYPosition;
                        }
                    }
                }
            }
        }

        try {
            // The last started page is still open here, because every earlier finishPage is
            // followed by a startPage.
            pdfDocument.finishPage(pdfPage);
        } catch (Exception ignored) {
        }


        File outputDirectory = new File(outputDir);
        if (!outputDirectory.exists()) {
            outputDirectory.mkdirs();
        }
        File exportFile = new File(outputDir + fileName);
        try (FileOutputStream out = new FileOutputStream(exportFile)) {
            pdfDocument.writeTo(out);
        } finally {
            // The document is closed even when opening or writing the output file throws.
            pdfDocument.close();
        }
    }

    /**
     * Page numbers start at 1 and rise by one for each new page.
     */
    private PdfDocument.PageInfo createPageInfo(int pageNo) {
        return new PdfDocument.PageInfo.Builder(pageWidth, pageHeight, pageNo).create();
    }

    //Moves the break index back to the previous space character so that a word is not split across lines
    private int findWordBoundary(int lineWidthCount, char[] lineText) {
        int index = lineWidthCount - 1;
        try {
            // Nothing changes when the break falls on a space, just before a space or at the end
            // of the text.
            if (Character.isSpaceChar(lineText[index]) || (index + 1 < lineText.length && Character.isSpaceChar(lineText[index + 1])) || index + 1 == lineText.length) {
                //do nothing
            } else { //If previous/next character is not a space character then backtrack to previous space character
                // For "hello world" with a fitted count of 8, index 7 is 'o' and the next char
                // 'r', so it backtracks to the space at index 5, returns 5 and draws "hello".
                while (index != 0 && !Character.isSpaceChar(lineText[index]))
                    index--;
                // If no space is found before index 0, the fitted count is kept, so a word longer
                // than the line is split.
                if (index != 0) {
                    lineWidthCount = index;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return lineWidthCount;
    }
}
