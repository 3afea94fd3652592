// Stand-in for Fotoapparat's WhenDoneListener (io.fotoapparat.result).
package io.fotoapparat.result;

public interface WhenDoneListener<T> {
    void whenDone(T it);
}
