// Stand-in for Fotoapparat (io.fotoapparat.Fotoapparat): a camera with no hardware. Its lens sees
// one frame image, the file named by the system property "fotoapparat.frame" (a plain grey frame
// when none is set); previews show that frame and pictures are taken from it.
package io.fotoapparat;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import java.util.Arrays;

import io.fotoapparat.configuration.UpdateConfiguration;
import io.fotoapparat.error.CameraErrorListener;
import io.fotoapparat.exception.camera.CameraException;
import io.fotoapparat.parameter.Flash;
import io.fotoapparat.parameter.LensPosition;
import io.fotoapparat.result.PhotoResult;
import io.fotoapparat.view.CameraView;
import kotlin.jvm.functions.Function1;
import kotlin.ranges.IntRange;

public class Fotoapparat {

    public static final String FRAME_PROPERTY = "fotoapparat.frame";
    private static final float MAX_ZOOM = 4f;

    private final CameraView cameraView;
    private final CameraErrorListener errorListener;
    private final LensPosition lensPosition;
    private final Integer jpegQuality;
    private Flash flash;
    private float zoom;
    private boolean started;

    Fotoapparat(CameraView cameraView, CameraErrorListener errorListener,
                Function1<Iterable<? extends LensPosition>, LensPosition> lensSelector,
                Function1<Iterable<? extends Flash>, Flash> flashSelector,
                Function1<IntRange, Integer> jpegQualitySelector) {
        this.cameraView = cameraView;
        this.errorListener = errorListener;
        lensPosition = lensSelector.invoke(Arrays.asList(LensPosition.values()));
        flash = flashSelector.invoke(Arrays.asList(Flash.values()));
        jpegQuality = jpegQualitySelector.invoke(new IntRange(0, 100));
    }

    public static FotoapparatBuilder with(Context context) {
        return new FotoapparatBuilder(context);
    }

    /**
     * Opening the camera and showing the preview happen at once on the calling thread here, while
     * the library does this work on a background thread.
     */
    public void start() {
        if (started) return;
        if (lensPosition == null || jpegQuality == null) {
            if (errorListener != null) {
                errorListener.onError(new CameraException("No camera matches the selected lens or quality", null));
            }
            return;
        }
        Bitmap frame = loadFrame();
        if (frame == null) {
            if (errorListener != null) {
                errorListener.onError(new CameraException("Frame image cannot be read: " + System.getProperty(FRAME_PROPERTY), null));
            }
            return;
        }
        started = true;
        if (cameraView != null) cameraView.setPreview(frame, 1f + (MAX_ZOOM - 1f) * zoom);
    }

    public void stop() {
        if (!started) return;
        started = false;
        if (cameraView != null) cameraView.setPreview(null, 1f);
    }

    public void updateConfiguration(UpdateConfiguration configuration) {
        if (configuration.getFlashMode() != null) {
            Flash selected = configuration.getFlashMode().invoke(Arrays.asList(Flash.values()));
            if (selected != null) flash = selected;
        }
    }

    public void setZoom(float zoomLevel) {
        zoom = Math.max(0f, Math.min(1f, zoomLevel));
        if (started && cameraView != null) cameraView.setPreview(loadFrame(), 1f + (MAX_ZOOM - 1f) * zoom);
    }

    /** The picture is the frame seen at the current zoom, at full size; no picture when the camera is not started. */
    public PhotoResult takePicture() {
        // The picture is cut from a fixed frame on the calling thread here; the library captures
        // it from the camera hardware in the background.
        Bitmap frame = started ? loadFrame() : null;
        if (frame != null && zoom > 0f) {
            float scale = 1f + (MAX_ZOOM - 1f) * zoom;
            int w = Math.max(1, Math.round(frame.getWidth() / scale));
            int h = Math.max(1, Math.round(frame.getHeight() / scale));
            Bitmap zoomed = Bitmap.createBitmap(frame, (frame.getWidth() - w) / 2, (frame.getHeight() - h) / 2, w, h);
            frame = Bitmap.createScaledBitmap(zoomed, frame.getWidth(), frame.getHeight(), true);
        }
        return new PhotoResult(frame, jpegQuality == null ? 100 : jpegQuality);
    }

    private static Bitmap loadFrame() {
        String path = System.getProperty(FRAME_PROPERTY);
        if (path != null && !path.isEmpty()) {
            return BitmapFactory.decodeFile(path);
        }
        Bitmap grey = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
        grey.eraseColor(Color.GRAY);
        return grey;
    }
}
