/*
 * Calls InternetConnectionReceiver.onReceive directly three times, changing the active network
 * between calls, and checks the prefs flags and the user's usage node after each idle of the main
 * looper.
 */
package com.garrovan.ocr.broadcast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.garrovan.ocr.firebaseutil.TestDatabase;
import com.garrovan.ocr.firebaseutil.model.Usage;
import com.garrovan.ocr.util.DataStore;
import com.garrovan.ocr.util.PrefsHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

// Connectivity changes pull the usage first (seeding the trial when the database has none), then push.
@RunWith(RobolectricTestRunner.class)
public class InternetConnectionReceiverTest {

    @Test
    public void connectivityPullsThenPushesUsage() {
        Application app = RuntimeEnvironment.getApplication();
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The default active network is kept so it can be restored after the offline step.
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        Intent change = new Intent(ConnectivityManager.CONNECTIVITY_ACTION);

        shadowOf(connectivity).setActiveNetworkInfo(null);
        new InternetConnectionReceiver().onReceive(app, change);
        shadowOf(Looper.getMainLooper()).idle();
        // Offline, no pull happens: the synced flag stays false and no usage node is written.
        assertFalse(PrefsHelper.getInstance(app).getBoolean("_key_updated_sharedpref_from_db"));
        assertNull(TestDatabase.read(TestDatabase.user(app), Usage.class));

        shadowOf(connectivity).setActiveNetworkInfo(online);
        new InternetConnectionReceiver().onReceive(app, change);
        shadowOf(Looper.getMainLooper()).idle();
        // With the database empty, the trial count is seeded locally and written back as tp.
        assertEquals(DataStore.TRIAL_PRO_SCANS, DataStore.getTp(app));
        assertEquals(DataStore.TRIAL_PRO_SCANS, TestDatabase.read(TestDatabase.user(app).child("usage"), Usage.class).tp);
        assertTrue(PrefsHelper.getInstance(app).getBoolean("_key_updated_sharedpref_from_db"));

        // a pro scan charged while its push did not get through
        DataStore.useProScans(app, 1);
        PrefsHelper.getInstance(app).putBoolean("_key_updated_db_from_sharedpref", false);
        new InternetConnectionReceiver().onReceive(app, change);
        shadowOf(Looper.getMainLooper()).idle();
        // The up count of 1 reaches the database, and the pushed flag is set again.
        assertEquals(1, TestDatabase.read(TestDatabase.user(app).child("usage"), Usage.class).up);
        assertTrue(PrefsHelper.getInstance(app).getBoolean("_key_updated_db_from_sharedpref"));
    }
}
