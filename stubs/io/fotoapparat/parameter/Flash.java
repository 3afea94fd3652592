// Stand-in for Fotoapparat's Flash (io.fotoapparat.parameter): the flash modes the stand-in camera offers.
package io.fotoapparat.parameter;

public enum Flash {
    Off,
    Torch
}
