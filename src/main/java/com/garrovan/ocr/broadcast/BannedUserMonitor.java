/*
 * Watches for a local "_intent_action_user_banned_" broadcast on behalf of one activity, then
 * checks the stored ban flag. If the flag is set, it opens BannedActivity and finishes the watched
 * activity. The owner calls register and unregister, usually paired with its own lifecycle.
 */
package com.garrovan.ocr.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;

import com.garrovan.ocr.util.DataStore;
import com.garrovan.ocr.view.activity.BannedActivity;

public class BannedUserMonitor {

    private AppCompatActivity activity;
    private BannedReceiver receiver;

    public BannedUserMonitor(AppCompatActivity context) {
        this.activity = context;
    }

    public void register() {
        receiver = new BannedReceiver();
        IntentFilter intentFilter = new IntentFilter(
                "_intent_action_user_banned_");
        intentFilter.addCategory(Intent.CATEGORY_DEFAULT);
        // LocalBroadcastManager delivers only broadcasts sent inside this app process.
        LocalBroadcastManager.getInstance(activity).registerReceiver(receiver, intentFilter);
    }

    public void unregister() {
        // Does nothing if register never ran, and clearing the field makes a second call a no-op.
        if (receiver != null) {
            LocalBroadcastManager.getInstance(activity).unregisterReceiver(receiver);
        }
        receiver = null;
    }


    class BannedReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The broadcast only acts as a trigger; the decision comes from DataStore, so a
            // broadcast with no stored ban does nothing.
            if (DataStore.isUserBanned(activity)) {
                activity.startActivity(new Intent(activity, BannedActivity.class));
                activity.finish();
            }
        }
    }
}
