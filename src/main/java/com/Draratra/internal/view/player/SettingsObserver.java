/*
 * Relays each content change it hears of to its SettingsListener, on the Handler given to
 * ContentObserver, and declines notifications caused by itself.
 */
package com.Draratra.internal.view.player;

import android.database.ContentObserver;
import android.os.Handler;

class SettingsObserver extends ContentObserver {

    private final SettingsListener listener;

    SettingsObserver(Handler handler, SettingsListener listener) {
        super(handler);
        this.listener = listener;
    }

    @Override
    public boolean deliverSelfNotifications() {
        return false;
    }

    @Override
    public void onChange(boolean selfChange) {
        listener.onSettingsChanged();
    }
}
