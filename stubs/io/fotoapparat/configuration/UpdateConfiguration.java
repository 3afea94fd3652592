// Stand-in for Fotoapparat's UpdateConfiguration (io.fotoapparat.configuration): the flash setting only.
package io.fotoapparat.configuration;

import io.fotoapparat.parameter.Flash;
import kotlin.jvm.functions.Function1;

/**
 * Only the flash mode is kept here; the library's update also carries focus, JPEG quality and
 * other settings.
 */
public class UpdateConfiguration {

    private final Function1<Iterable<? extends Flash>, Flash> flashMode;

    private UpdateConfiguration(Function1<Iterable<? extends Flash>, Flash> flashMode) {
        this.flashMode = flashMode;
    }

    public Function1<Iterable<? extends Flash>, Flash> getFlashMode() {
        return flashMode;
    }

    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {
        private Function1<Iterable<? extends Flash>, Flash> flashMode;

        public Builder flash(Function1<Iterable<? extends Flash>, Flash> selector) {
            flashMode = selector;
            return this;
        }

        public UpdateConfiguration build() {
            return new UpdateConfiguration(flashMode);
        }
    }
}
