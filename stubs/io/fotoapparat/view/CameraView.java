// Stand-in for Fotoapparat's CameraView (io.fotoapparat.view): shows the stand-in camera's frame as its preview.
package io.fotoapparat.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

import io.fotoapparat.parameter.ScaleType;

/**
 * Shows a still bitmap in an ImageView, where the library draws the live camera stream on a
 * texture surface.
 */
public class CameraView extends FrameLayout {

    private final ImageView preview;

    public CameraView(Context context) {
        this(context, null);
    }

    public CameraView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CameraView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        preview = new ImageView(context);
        preview.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(preview, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setScaleType(ScaleType scaleType) {
        preview.setScaleType(scaleType == ScaleType.CenterInside
                ? ImageView.ScaleType.FIT_CENTER : ImageView.ScaleType.CENTER_CROP);
    }

    /** Shows the frame magnified by zoom (1 = no zoom); null clears the preview. */
    public void setPreview(Bitmap frame, float zoom) {
        preview.setImageBitmap(frame);
        preview.setScaleX(zoom);
        preview.setScaleY(zoom);
    }
}
