// Stand-in for Fotoapparat's PhotoResult (io.fotoapparat.result): the picture the stand-in camera took.
package io.fotoapparat.result;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import kotlin.Unit;

public class PhotoResult {

    private final Bitmap picture;
    private final int jpegQuality;

    public PhotoResult(Bitmap picture, int jpegQuality) {
        this.picture = picture;
        this.jpegQuality = jpegQuality;
    }

    /** Writes the picture as a JPEG; the result is Unit, or null when there is no picture or the write fails. */
    public PendingResult<Unit> saveToFile(File file) {
        if (picture == null) return new PendingResult<>(null);
        try (FileOutputStream out = new FileOutputStream(file)) {
            if (!picture.compress(Bitmap.CompressFormat.JPEG, jpegQuality, out)) {
                return new PendingResult<>(null);
            }
        } catch (IOException e) {
            return new PendingResult<>(null);
        }
        return new PendingResult<>(Unit.INSTANCE);
    }
}
