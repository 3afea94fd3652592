/*
 * Keeps listeners in a HashSet, so adding the same listener twice registers it once, and
 * subclasses read them only through a read-only view of that set.
 */
package com.garrovan.ocr.view.base;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public abstract class ListenableView<ListenerType> extends BaseView implements Listenable<ListenerType> {
    private Set<ListenerType> listeners = new HashSet<ListenerType>();

    @Override
    public void addListener(ListenerType listener) {
        listeners.add(listener);
    }

    protected Set<ListenerType> getListeners() {
        return Collections.unmodifiableSet(listeners);
    }
}
