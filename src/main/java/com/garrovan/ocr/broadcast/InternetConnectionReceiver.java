/*
 * Reacts to a connectivity broadcast by syncing usage data with Firebase once the device is
 * online. Two stored flags choose the step. Until prefs have been filled from the database, it
 * pulls usage down. After that, it pushes local usage up until that push is recorded. Once both
 * flags are set, it does nothing.
 */
package com.garrovan.ocr.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.garrovan.ocr.firebaseutil.FirebaseReporter;
import com.garrovan.ocr.util.AppUtils;
import com.garrovan.ocr.util.PrefsHelper;

public class InternetConnectionReceiver extends BroadcastReceiver
{
    @Override
    public void onReceive(Context context, Intent intent)
    {
        if (!AppUtils.isNetworkConnected(context))
        {
            return;
        }

        boolean sharedPrefUpdatedFromDB = PrefsHelper.getInstance(context).getBoolean("_key_updated_sharedpref_from_db");
        boolean dbUpdatedFromSharedPref = PrefsHelper.getInstance(context).getBoolean("_key_updated_db_from_sharedpref");

        // The pull always runs before the push, so local usage is never pushed before the prefs
        // hold the remote values. Each connectivity event does at most one of the two steps.
        if (!sharedPrefUpdatedFromDB)
        {
            FirebaseReporter.syncUsageFromFirebase(context);
        }
        else if (!dbUpdatedFromSharedPref)
        {
            FirebaseReporter.pushUsage(context);
        }
    }
}
