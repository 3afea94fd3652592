// Stand-in for Android-Image-Cropper's CropImageView (com.theartofdev.edmodo.cropper): shows a bitmap;
// dragging a finger over it sets the crop window (drawn as a frame); getCroppedImage returns the part
// inside the window, or the whole image while no window is set.
package com.theartofdev.edmodo.cropper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.ImageView;

public class CropImageView extends FrameLayout {

    private final ImageView imageView;
    private final Paint framePaint = new Paint();
    private Bitmap bitmap;
    private float startX, startY;
    // crop window in view coordinates; null while none is set
    private RectF window;

    public CropImageView(Context context) {
        this(context, null);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(3);
        framePaint.setColor(Color.WHITE);
        setWillNotDraw(false);
    }

    public void setImageBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        window = null;
        imageView.setImageBitmap(bitmap);
        invalidate();
    }

    /** The part of the image inside the crop window; the whole image while none is set; null with no image. */
    public Bitmap getCroppedImage() {
        if (bitmap == null || window == null) return bitmap;
        Matrix toBitmap = new Matrix();
        imageView.getImageMatrix().invert(toBitmap);
        RectF area = new RectF(window);
        area.offset(-imageView.getLeft(), -imageView.getTop());
        toBitmap.mapRect(area);
        Rect crop = new Rect();
        area.round(crop);
        if (!crop.intersect(0, 0, bitmap.getWidth(), bitmap.getHeight()) || crop.isEmpty()) return bitmap;
        return Bitmap.createBitmap(bitmap, crop.left, crop.top, crop.width(), crop.height());
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null) return false;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startX = event.getX();
                startY = event.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                window = new RectF(Math.min(startX, event.getX()), Math.min(startY, event.getY()),
                        Math.max(startX, event.getX()), Math.max(startY, event.getY()));
                invalidate();
                return true;
            default:
                return false;
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (window != null) canvas.drawRect(window, framePaint);
    }
}
