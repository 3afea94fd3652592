/*
 * Package-private callback for a change of the player's settings.
 */
package com.Draratra.internal.view.player;

interface SettingsListener {
    void onSettingsChanged();
}
