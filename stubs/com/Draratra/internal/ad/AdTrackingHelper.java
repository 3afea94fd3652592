// Stand-in for the ad service's impression and click tracking base.
package com.Draratra.internal.ad;

import android.content.Context;

import com.Draratra.internal.events.EventSink;

import java.util.Map;

public abstract class AdTrackingHelper {
    protected final Context context;
    protected final AdTrackingListener listener;
    protected final EventSink eventSink;

    public AdTrackingHelper(Context context, AdTrackingListener listener, EventSink eventSink) {
        this.context = context;
        this.listener = listener;
        this.eventSink = eventSink;
    }

    protected abstract void sendTracking(Map<String, String> params);
}
