/*
 * Declares a view provider that accepts listeners of a chosen type.
 */
package com.garrovan.ocr.view.base;

public interface Listenable<ListenerType> extends ViewProvider {

    void addListener(ListenerType listener);
}
