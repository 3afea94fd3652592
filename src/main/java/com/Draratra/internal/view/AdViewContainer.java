package com.Draratra.internal.view;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

import com.Draratra.AudienceNetworkActivity;
import com.Draratra.internal.ad.data.AdBundle;
import com.Draratra.internal.ad.data.AdPresentation;
import com.Draratra.internal.config.AdConfig;
import com.Draratra.internal.util.ui.DisplayModeController;
import com.Draratra.internal.util.ui.DisplayUtils;

/**
 * An abstract View class that places ad content below a toolbar and
 * handles switching between the default and the full screen display mode.
 */
public abstract class AdViewContainer extends RelativeLayout implements AdViewInterface {
    /**
     * The size of the toolbar.
     */
    protected static final int toolbarHeight = (int) (56 * DisplayUtils.density);

    /**
     * The presentation data of the current ad.
     */
    protected AdPresentation adData;

    /**
     * The config for this ad.
     */
    protected final AdConfig config;

    /**
     * The listener for getting updates from this AdView.
     */
    private AdViewListener listener;

    /**
     * The toolbar that is used to display the information about the ad.
     */
    protected final AdToolbar toolbar;

    /**
     * The controller for handling transitions between our different display modes.
     */
    private final DisplayModeController displayModeController;

    /**
     * Create a new ad view container with the given context and ad config.
     * @param context The context to use for this ad.
     * @param config A mandatory custom config object.
     */
    protected AdViewContainer(final Context context, final AdConfig config) {
        // Binding to the application context keeps the view from holding the hosting activity
        // alive once that activity is finished.
        super(context.getApplicationContext());

        this.config = config;
        this.toolbar = new AdToolbar(getContext());
        this.displayModeController = new DisplayModeController(this);
    }

    /**
     * Removes all views before re-adding our views.
     */
    private void resetLayout() {
        this.removeAllViews();
        DisplayUtils.resetView(this);
    }

    /**
     * Adds the new view to our parent and puts the toolbar at the top.
     * @param contentView The view that is showing ad content.
     * @param isFullscreen Whether or not we should take up the whole screen.
     * @param orientation The orientation; 1 selects the portrait style, anything else the landscape style.
     */
    protected void addContentView(final View contentView, final boolean isFullscreen, final int orientation) {
        // Leaving full screen mode first means each new content view starts in the default mode;
        // full screen is only reapplied below when requested.
        displayModeController.setDisplayMode(DisplayModeController.DisplayMode.DEFAULT);
        resetLayout();

        // Place the content below the toolbar height if not fullscreen.
        final RelativeLayout.LayoutParams contentLayout =
                new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                                                LayoutParams.MATCH_PARENT);
        // The top margin equals the toolbar height so the content starts just under the toolbar.
        // In full screen the margin is zero and the toolbar overlaps the content.
        contentLayout.setMargins(0,
                                 isFullscreen ? 0 : toolbarHeight,
                                 0,
                                 0);
        addView(contentView, contentLayout);

        // Layout our toolbar at the top.
        final RelativeLayout.LayoutParams toolbarLayout =
                new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                                                toolbarHeight);
        toolbarLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP);

        int backgroundColor;
        // Only the value 1 picks the portrait style; every other value, including 0, falls through
        // to the landscape style.
        if(orientation==Configuration.ORIENTATION_PORTRAIT){
            // This reads adData, so setup must have run before any content view is added.
            backgroundColor = adData.getPortraitStyle().getBackgroundColor(isFullscreen);
            toolbar.applyStyle(adData.getPortraitStyle(),isFullscreen);
        }else{
            backgroundColor = adData.getLandscapeStyle().getBackgroundColor(isFullscreen);
            toolbar.applyStyle(adData.getLandscapeStyle(),isFullscreen);
        }

        // The toolbar is added after the content so it is drawn on top of it when they overlap in
        // full screen.
        addView(toolbar, toolbarLayout);


        DisplayUtils.setBackgroundColor(this, backgroundColor);

        // Without a listener, full screen mode is never entered, even when isFullscreen is true.
        if (listener != null) {

            listener.onContentViewAdded(this);

            // Full screen mode is only set on API 19 and later.
            if (isFullscreen && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                // This sets systemUI visibility so that no bars take away from our fullscreen view.
                displayModeController.setDisplayMode(DisplayModeController.DisplayMode.FULL_SCREEN);
            }
        }
    }

    /**
     * Show the given ad content.
     * @param activity The activity hosting this view; it is finished when the toolbar is closed.
     * @param adBundle The bundle that we'll use to configure this view.
     */
    public void setup(final AudienceNetworkActivity activity, final AdBundle adBundle) {
        // The window must be set before display mode changes can take effect on the system UI.
        displayModeController.setWindow(activity.getWindow());
        this.adData = adBundle.getPresentation();
        // The accent color comes from the first ad item, so the bundle must hold at least one
        // item.
        toolbar.setAdDetails(adBundle.getPageDetails(), adBundle.getCtaData(), adBundle.getAdItems().get(0).getTheme().getAccentColor());
        toolbar.setToolbarListener(new AdToolbar.AdToolbarListener(){
            @Override
            public void onClose(){
                activity.finish();
            }
        });
    }

    /**
     * Cleanup this view.
     */
    @Override
    public void destroy() {
        // Clearing the toolbar listener drops the reference to the activity that finishes on
        // close.
        displayModeController.cleanup();
        toolbar.setToolbarListener(null);
        resetLayout();
    }

    protected AdViewListener getAudienceNetworkListener() {
        return listener;
    }

    @Override
    protected void onConfigurationChanged(final Configuration newConfig) {
        // The toolbar is prepared before the superclass handles the new configuration.
        toolbar.prepareForConfigChange();

        super.onConfigurationChanged(newConfig);

        final ViewTreeObserver observer = getViewTreeObserver();
        // The toolbar can only be refreshed once the new layout has been measured, so the refresh
        // waits for the next global layout pass.
        observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                toolbar.refreshLayout();

                // The listener removes itself after one call so the toolbar is not refreshed on
                // every later layout. The removal method changed name at API 16.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    observer.removeOnGlobalLayoutListener(this);
                } else {
                    observer.removeGlobalOnLayoutListener(this);
                }
            }
        });
    }

    @Override
    public void setListener(final AdViewListener listener) {
        this.listener = listener;
    }
}
