// Stand-in for Fotoapparat's PendingResult (io.fotoapparat.result): a finished result handed to the
// listener on the main looper (null when the work failed).
package io.fotoapparat.result;

import android.os.Handler;
import android.os.Looper;

public class PendingResult<T> {

    private final T result;

    PendingResult(T result) {
        this.result = result;
    }

    public void whenDone(final WhenDoneListener<T> callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.whenDone(result);
            }
        });
    }
}
