// Stand-in for Fotoapparat's lens position selectors (io.fotoapparat.selector.LensPositionSelectorsKt).
package io.fotoapparat.selector;

import io.fotoapparat.parameter.LensPosition;
import kotlin.jvm.functions.Function1;

/**
 * Only the back selector exists here; the library also selects front and external lenses.
 */
public final class LensPositionSelectorsKt {

    private LensPositionSelectorsKt() {
    }

    public static Function1<Iterable<? extends LensPosition>, LensPosition> back() {
        return new Function1<Iterable<? extends LensPosition>, LensPosition>() {
            @Override
            public LensPosition invoke(Iterable<? extends LensPosition> available) {
                for (LensPosition lens : available) {
                    if (lens == LensPosition.Back) return lens;
                }
                return null;
            }
        };
    }
}
