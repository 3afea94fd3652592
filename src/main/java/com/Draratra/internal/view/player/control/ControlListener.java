/*
 * A pair of callbacks that binds a control to a VideoPlayer and releases it.
 */
package com.Draratra.internal.view.player.control;

import com.Draratra.internal.view.player.VideoPlayer;

public interface ControlListener {


    void attach(VideoPlayer videoPlayer);


    void detach(VideoPlayer videoPlayer);

}
