// Stand-in for Fotoapparat's FotoapparatBuilder (io.fotoapparat): records the settings the camera is built with.
package io.fotoapparat;

import android.content.Context;

import io.fotoapparat.error.CameraErrorListener;
import io.fotoapparat.parameter.Flash;
import io.fotoapparat.parameter.LensPosition;
import io.fotoapparat.parameter.ScaleType;
import io.fotoapparat.selector.FlashSelectorsKt;
import io.fotoapparat.selector.JpegQualitySelectorsKt;
import io.fotoapparat.selector.LensPositionSelectorsKt;
import io.fotoapparat.view.CameraView;
import io.fotoapparat.view.FocusView;
import kotlin.jvm.functions.Function1;
import kotlin.ranges.IntRange;

public class FotoapparatBuilder {

    private CameraView cameraView;
    private ScaleType scaleType = ScaleType.CenterCrop;
    private Function1<Iterable<? extends LensPosition>, LensPosition> lensPosition = LensPositionSelectorsKt.back();
    private Function1<Iterable<? extends Flash>, Flash> flash = FlashSelectorsKt.off();
    private Function1<IntRange, Integer> jpegQuality = JpegQualitySelectorsKt.manualJpegQuality(90);
    private CameraErrorListener cameraErrorCallback;

    /**
     * The context is ignored here; the library keeps it to open the device camera.
     */
    FotoapparatBuilder(Context context) {
    }

    public FotoapparatBuilder into(CameraView renderer) {
        cameraView = renderer;
        return this;
    }

    /**
     * The focus view is ignored here, while the library uses it to show focus.
     */
    public FotoapparatBuilder focusView(FocusView focusView) {
        return this;
    }

    public FotoapparatBuilder previewScaleType(ScaleType scaleType) {
        this.scaleType = scaleType;
        return this;
    }

    public FotoapparatBuilder lensPosition(Function1<Iterable<? extends LensPosition>, LensPosition> selector) {
        lensPosition = selector;
        return this;
    }

    public FotoapparatBuilder flash(Function1<Iterable<? extends Flash>, Flash> selector) {
        flash = selector;
        return this;
    }

    public FotoapparatBuilder jpegQuality(Function1<IntRange, Integer> selector) {
        jpegQuality = selector;
        return this;
    }

    public FotoapparatBuilder cameraErrorCallback(CameraErrorListener callback) {
        cameraErrorCallback = callback;
        return this;
    }

    /**
     * A missing camera view is accepted here; the library's build throws IllegalStateException
     * without one.
     */
    public Fotoapparat build() {
        if (cameraView != null) cameraView.setScaleType(scaleType);
        return new Fotoapparat(cameraView, cameraErrorCallback, lensPosition, flash, jpegQuality);
    }
}
