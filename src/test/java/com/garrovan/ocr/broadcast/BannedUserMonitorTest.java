/*
 * Sets the device's ban flag under its user node, opens CameraActivity with consent and sync
 * already marked, then pushes an in-app purchase record. Each test checks DataStore's ban state
 * and whether the screen was replaced by BannedActivity.
 */
package com.garrovan.ocr.broadcast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.garrovan.ocr.firebaseutil.FirebaseReporter;
import com.garrovan.ocr.firebaseutil.TestDatabase;
import com.garrovan.ocr.util.DataStore;
import com.garrovan.ocr.util.PrefsHelper;
import com.garrovan.ocr.view.activity.BannedActivity;
import com.garrovan.ocr.view.activity.CameraActivity;
import com.google.firebase.database.FirebaseDatabase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

// A recorded purchase runs the ban check against the database; a ban closes the open screen.
@RunWith(RobolectricTestRunner.class)
public class BannedUserMonitorTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // With both permissions granted, the camera screen starts without a permission request.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // These two flags skip the consent dialog and the blocking usage pull at startup, so no
        // dialog sits between the test and the purchase.
        PrefsHelper.getInstance(app).putBoolean("_key_privacy_policy_agreed", true);
        PrefsHelper.getInstance(app).putBoolean("_key_updated_sharedpref_from_db", true);
    }

    private CameraActivity purchaseWithBanFlag(boolean banned) {
        // The flag under "bn" is written before the screen opens, so the check triggered by the
        // purchase finds it.
        TestDatabase.user(app).child("bn").setValue(banned);
        CameraActivity activity = Robolectric.buildActivity(CameraActivity.class).setup().get();
        // Idling before the push lets the screen's startup work settle first.
        shadowOf(Looper.getMainLooper()).idle();
        FirebaseReporter.pushIapInfo(activity, "pro_scans_10", 1700000000000L);
        // The record write and the ban check that follows it both run on the main looper.
        shadowOf(Looper.getMainLooper()).idle();
        Map<?, ?> recorded = TestDatabase.read(FirebaseDatabase.getInstance().getReference("android")
                .child("iapinfo").child(TestDatabase.key(app)).child("pro_scans_10"), Map.class);
        // A single entry under the sku node confirms the purchase was recorded before the ban
        // outcome is asserted.
        assertEquals(1, recorded.size());
        return activity;
    }

    @Test
    public void bannedFlagSendsTheScreenToBannedActivity() {
        CameraActivity activity = purchaseWithBanFlag(true);
        assertTrue(DataStore.isUserBanned(app));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(BannedActivity.class.getName(), next.getComponent().getClassName());
        // The screen both starts BannedActivity and finishes itself.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void notBannedKeepsTheScreen() {
        CameraActivity activity = purchaseWithBanFlag(false);
        assertFalse(DataStore.isUserBanned(app));
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(activity.isFinishing());
    }
}
