/*
 * Takes over PdfDocument's native calls under Robolectric. Each document id maps to a list of page
 * bitmaps, and the Canvas handle returned for a page draws straight into that page's bitmap.
 * Writing turns the pages into a small PDF 1.4 file built in memory with a cross-reference table.
 * Closing drops the document's pages. All documents share one static map, and every access to it
 * locks on the map.
 */
package com.garrovan.ocr;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.pdf.PdfDocument;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The host's part for android.graphics.pdf.PdfDocument, whose natives Robolectric lacks: each page
 * is drawn on a white bitmap of the page size and written as one JPEG image per PDF page.
 * Registered in robolectric.properties.
 */
@Implements(PdfDocument.class)
public class ShadowPdfDocument {
    /**
     * The map is shared by every shadow instance and keyed by the id that nativeCreateDocument
     * returns.
     */
    private static final Map<Long, List<Bitmap>> DOCUMENTS = new HashMap<>();
    /**
     * Ids start at 1 and grow by one per document, and they are read and incremented only while
     * holding the lock on DOCUMENTS.
     */
    private static long nextId = 1;

    @Implementation
    protected long nativeCreateDocument() {
        synchronized (DOCUMENTS) {
            DOCUMENTS.put(nextId, new ArrayList<>());
            return nextId++;
        }
    }

    @Implementation
    protected static long nativeStartPage(long document, int width, int height, int left, int top, int right, int bottom) {
        Bitmap page = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        page.eraseColor(Color.WHITE);
        synchronized (DOCUMENTS) {
            DOCUMENTS.get(document).add(page);
        }
        // nInitRaster, called with the bitmap's native instance, returns a native canvas that
        // draws into this page bitmap. The margin arguments have no effect on the page.
        return ReflectionHelpers.callStaticMethod(Canvas.class, "nInitRaster", ClassParameter.from(long.class, page.getNativeInstance()));
    }

    @Implementation
    protected void nativeFinishPage(long document) {
    }

    @Implementation
    protected void nativeWriteTo(long document, OutputStream out, byte[] chunk) throws IOException {
        List<Bitmap> pages;
        synchronized (DOCUMENTS) {
            pages = DOCUMENTS.get(document);
        }
        ByteArrayOutputStream pdf = new ByteArrayOutputStream();
        List<Integer> offsets = new ArrayList<>();
        StringBuilder kids = new StringBuilder();
        for (int i = 0; i < pages.size(); i++) {
            // Objects 1 and 2 are the catalog and the pages tree, and each page i then uses 3 + 3i
            // for the page, the next number for its image and the one after for its contents. For
            // example, the second page (i = 1) is object 6, with its image as 7 and its contents
            // as 8.
            kids.append(3 + 3 * i).append(" 0 R ");
        }
        write(pdf, "%PDF-1.4\n");
        // Object numbers come from the order of the object and stream calls, so these calls must
        // stay in this order to match the numbers used in references.
        object(pdf, offsets, "<</Type /Catalog /Pages 2 0 R>>");
        object(pdf, offsets, "<</Type /Pages /Kids [" + kids + "] /Count " + pages.size() + ">>");
        for (int i = 0; i < pages.size(); i++) {
            Bitmap page = pages.get(i);
            int w = page.getWidth(), h = page.getHeight(), n = 3 + 3 * i;
            object(pdf, offsets, "<</Type /Page /Parent 2 0 R /MediaBox [0 0 " + w + " " + h + "] /Resources <</XObject <</Im0 "
                    + (n + 1) + " 0 R>>>> /Contents " + (n + 2) + " 0 R>>");
            ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
            page.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
            stream(pdf, offsets, "/Type /XObject /Subtype /Image /Width " + w + " /Height " + h
                    + " /ColorSpace /DeviceRGB /BitsPerComponent 8 /Filter /DCTDecode", jpeg.toByteArray());
            // The content stream scales the unit-square image to w by h and draws it, so the image
            // fills the MediaBox.
            stream(pdf, offsets, "", ("q " + w + " 0 0 " + h + " 0 0 cm /Im0 Do Q").getBytes(StandardCharsets.US_ASCII));
        }
        // startxref must point at the xref keyword, so the size is taken before that keyword is
        // written.
        int xref = pdf.size();
        // The count includes free entry 0, so one page gives 5 objects and a header of "0 6".
        write(pdf, "xref\n0 " + (offsets.size() + 1) + "\n0000000000 65535 f \n");
        for (int offset : offsets) {
            // Each entry is exactly 20 bytes: a 10-digit offset, a space, a 5-digit generation, a
            // space, "n", a space and a newline.
            write(pdf, String.format("%010d 00000 n \n", offset));
        }
        write(pdf, "trailer\n<</Size " + (offsets.size() + 1) + " /Root 1 0 R>>\nstartxref\n" + xref + "\n%%EOF\n");
        pdf.writeTo(out);
    }

    @Implementation
    protected void nativeClose(long document) {
        synchronized (DOCUMENTS) {
            DOCUMENTS.remove(document);
        }
    }

    private static void object(ByteArrayOutputStream pdf, List<Integer> offsets, String body) throws IOException {
        // The offset is recorded before writing, and the new size of the list becomes the object
        // number, so the nth call writes object n.
        offsets.add(pdf.size());
        write(pdf, offsets.size() + " 0 obj\n" + body + "\nendobj\n");
    }

    private static void stream(ByteArrayOutputStream pdf, List<Integer> offsets, String dict, byte[] data) throws IOException {
        offsets.add(pdf.size());
        // Length counts only the data bytes, not the newline written before endstream.
        write(pdf, offsets.size() + " 0 obj\n<<" + dict + " /Length " + data.length + ">>\nstream\n");
        pdf.write(data);
        write(pdf, "\nendstream\nendobj\n");
    }

    private static void write(ByteArrayOutputStream pdf, String text) throws IOException {
        pdf.write(text.getBytes(StandardCharsets.US_ASCII));
    }
}
