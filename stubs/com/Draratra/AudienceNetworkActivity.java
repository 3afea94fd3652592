// Stand-in for the ad service's full-screen ad activity: shows a plain test ad (no network).
package com.Draratra;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.Draratra.internal.AdController;
import com.Draratra.internal.view.fullscreen.events.RewardedVideoEvent;

/**
 * An interstitial (EXTRA_INTERSTITIAL: its controller's key) reports displayed on create and
 * dismissed on finish. A rewarded video (EXTRA_REWARDED_AD_UNIT) broadcasts impression on create,
 * complete once its (instant) video has played, and closed on finish.
 */
public class AudienceNetworkActivity extends Activity {
    public static final String EXTRA_INTERSTITIAL = "com.Draratra.extra.INTERSTITIAL";
    public static final String EXTRA_REWARDED_AD_UNIT = "com.Draratra.extra.REWARDED_AD_UNIT";

    private String interstitialKey;
    private String adUnitId;
    private boolean closed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        interstitialKey = getIntent().getStringExtra(EXTRA_INTERSTITIAL);
        adUnitId = getIntent().getStringExtra(EXTRA_REWARDED_AD_UNIT);
        if (interstitialKey == null && adUnitId == null) {
            finish();
            return;
        }
        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(0xFF263238);
        TextView text = new TextView(this);
        text.setText(adUnitId != null ? "Test rewarded video" : "Test ad");
        text.setTextColor(Color.WHITE);
        text.setTextSize(24);
        root.addView(text, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        Button close = new Button(this);
        close.setText("\u00d7");
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        root.addView(close, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        setContentView(root);

        if (interstitialKey != null) {
            AdController.interstitialDisplayed(interstitialKey);
        } else {
            broadcast(RewardedVideoEvent.REWARDED_VIDEO_IMPRESSION);
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    broadcast(RewardedVideoEvent.REWARDED_VIDEO_COMPLETE);
                }
            });
        }
    }

    private void broadcast(RewardedVideoEvent event) {
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent(event.getAction(adUnitId)));
    }

    @Override
    public void finish() {
        super.finish();
        if (closed) {
            return;
        }
        closed = true;
        if (interstitialKey != null) {
            AdController.interstitialDismissed(interstitialKey);
        } else if (adUnitId != null) {
            broadcast(RewardedVideoEvent.REWARDED_VIDEO_CLOSED);
        }
    }
}
