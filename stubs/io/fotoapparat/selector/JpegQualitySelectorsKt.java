// Stand-in for Fotoapparat's JPEG quality selectors (io.fotoapparat.selector.JpegQualitySelectorsKt).
package io.fotoapparat.selector;

import kotlin.jvm.functions.Function1;
import kotlin.ranges.IntRange;

public final class JpegQualitySelectorsKt {

    private JpegQualitySelectorsKt() {
    }

    /** Selects the given quality when the camera's range holds it. */
    public static Function1<IntRange, Integer> manualJpegQuality(final int quality) {
        return new Function1<IntRange, Integer>() {
            @Override
            public Integer invoke(IntRange range) {
                return range.contains(quality) ? quality : null;
            }
        };
    }
}
