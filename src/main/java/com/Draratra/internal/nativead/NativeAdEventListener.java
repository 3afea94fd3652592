package com.Draratra.internal.nativead;

import com.Draratra.internal.protocol.ProtocolError;

/**
 * Events of a native ad engine.
 */
public interface NativeAdEventListener {
    void onReady();

    void onError(ProtocolError error);

    void onLoaded();

    void onClicked();

    void onClosed();
}
