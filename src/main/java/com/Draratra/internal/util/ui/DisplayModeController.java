/*
 * Switches a window's system bars between their normal state and immersive full screen. Full
 * screen ORs extra flags into the decor view's system UI visibility, and the default mode restores
 * the value saved before that. A window given through setWindow takes precedence over the
 * constructor's view. cleanup returns to the default mode and forgets the window.
 */
package com.Draratra.internal.util.ui;

import android.view.View;
import android.view.Window;

/**
 * Switches a window between its normal system bars and immersive full screen.
 */
public class DisplayModeController {
    public enum DisplayMode {
        DEFAULT,
        FULL_SCREEN
    }

    private static final int FULL_SCREEN_FLAGS = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN
            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;

    private final View view;
    private Window window;
    private int savedFlags;
    private DisplayMode mode = DisplayMode.DEFAULT;

    public DisplayModeController(View view) {
        this.view = view;
    }

    public void setWindow(Window window) {
        this.window = window;
    }

    public void setDisplayMode(DisplayMode newMode) {
        View decor = window != null ? window.getDecorView() : view;
        // A repeated request is ignored, so savedFlags is captured only on the switch into full
        // screen and is never overwritten with full-screen flags.
        if (newMode == mode) {
            return;
        }
        if (newMode == DisplayMode.FULL_SCREEN) {
            savedFlags = decor.getSystemUiVisibility();
            decor.setSystemUiVisibility(savedFlags | FULL_SCREEN_FLAGS);
        } else {
            decor.setSystemUiVisibility(savedFlags);
        }
        mode = newMode;
    }

    public void cleanup() {
        setDisplayMode(DisplayMode.DEFAULT);
        window = null;
    }
}
