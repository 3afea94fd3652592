package app.ui.visibility.events;

public interface VisibilityEventListener {
    /**
     * Called when the soft keyboard is shown (true) or hidden (false).
     */
    void onVisibilityChanged(boolean isOpen);
}
