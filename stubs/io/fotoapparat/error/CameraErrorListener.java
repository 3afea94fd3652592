// Stand-in for Fotoapparat's CameraErrorListener (io.fotoapparat.error).
package io.fotoapparat.error;

import io.fotoapparat.exception.camera.CameraException;

public interface CameraErrorListener {
    void onError(CameraException e);
}
