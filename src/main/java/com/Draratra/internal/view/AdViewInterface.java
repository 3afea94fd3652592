package com.Draratra.internal.view;

/**
 * A full-screen ad view.
 */
public interface AdViewInterface {
    void destroy();

    void setListener(AdViewListener listener);
}
