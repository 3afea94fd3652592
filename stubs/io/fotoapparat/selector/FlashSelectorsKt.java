// Stand-in for Fotoapparat's flash selectors (io.fotoapparat.selector.FlashSelectorsKt).
package io.fotoapparat.selector;

import io.fotoapparat.parameter.Flash;
import kotlin.jvm.functions.Function1;

/**
 * Only off and torch exist here; the library also offers auto, on and red-eye flash selectors.
 */
public final class FlashSelectorsKt {

    private FlashSelectorsKt() {
    }

    public static Function1<Iterable<? extends Flash>, Flash> off() {
        return select(Flash.Off);
    }

    public static Function1<Iterable<? extends Flash>, Flash> torch() {
        return select(Flash.Torch);
    }

    private static Function1<Iterable<? extends Flash>, Flash> select(final Flash wanted) {
        return new Function1<Iterable<? extends Flash>, Flash>() {
            @Override
            public Flash invoke(Iterable<? extends Flash> available) {
                for (Flash flash : available) {
                    if (flash == wanted) return flash;
                }
                return null;
            }
        };
    }
}
