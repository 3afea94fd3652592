/*
 * Callback for InstreamAd events: impression, click with the clicked view, error, ad click, expand
 * and collapse.
 */
package com.Draratra.callback;

import android.view.View;

import com.Draratra.AdError;
import com.Draratra.internal.ad.InstreamAd;

public interface AdEventCallback
{
    void onImpression(InstreamAd instreamAd);

    void onClick(InstreamAd instreamAd, View view);

    void onError(InstreamAd instreamAd, AdError error);

    void onAdClicked(InstreamAd inFeedAd);

    void onAdExpanded(InstreamAd inFeedAd);

    void onAdCollapsed(InstreamAd inFeedAd);
}
