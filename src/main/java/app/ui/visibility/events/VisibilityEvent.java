package app.ui.visibility.events;

import android.app.Activity;
import android.app.Application;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Tells an activity when the soft keyboard opens or closes, by watching how much of its content
 * view the window leaves visible.
 */
public final class VisibilityEvent {

    // The keyboard counts as open when it covers more than this share of the root view
    private static final float KEYBOARD_MIN_RATIO = 0.15f;

    private VisibilityEvent() {
    }

    /**
     * The listener is called only on a change (the keyboard starts closed) and is dropped when the
     * activity is destroyed.
     */
    public static void setEventListener(final Activity activity, final VisibilityEventListener listener) {
        final View root = activity.findViewById(android.R.id.content);

        final ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            private final Rect visibleFrame = new Rect();
            private boolean open = false;

            @Override
            public void onGlobalLayout() {
                root.getWindowVisibleDisplayFrame(visibleFrame);
                int rootHeight = root.getRootView().getHeight();
                boolean isOpen = rootHeight - visibleFrame.bottom > rootHeight * KEYBOARD_MIN_RATIO;
                if (isOpen != open) {
                    open = isOpen;
                    listener.onVisibilityChanged(isOpen);
                }
            }
        };
        root.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);

        activity.getApplication().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityDestroyed(Activity destroyed) {
                if (destroyed == activity) {
                    root.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
                    activity.getApplication().unregisterActivityLifecycleCallbacks(this);
                }
            }

            @Override
            public void onActivityCreated(Activity a, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity a) {
            }

            @Override
            public void onActivityResumed(Activity a) {
            }

            @Override
            public void onActivityPaused(Activity a) {
            }

            @Override
            public void onActivityStopped(Activity a) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity a, Bundle outState) {
            }
        });
    }
}
