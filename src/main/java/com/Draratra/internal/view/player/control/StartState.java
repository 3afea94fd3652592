/*
 * Records whether playback has not begun, was begun by the user, or began automatically.
 */
package com.Draratra.internal.view.player.control;

public enum StartState {

    NOT_STARTED,

    USER_STARTED,

    AUTO_STARTED

}
