// Stand-in for Fotoapparat's LensPosition (io.fotoapparat.parameter): the stand-in camera has one back lens.
package io.fotoapparat.parameter;

public enum LensPosition {
    Back
}
