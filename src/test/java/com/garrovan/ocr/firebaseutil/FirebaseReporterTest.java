/*
 * Covers two paths to the database. A pro scan run through ImageToTextActivity must push its usage
 * counts. Crash reports from FirebaseReporter must be written only while SkuConstants.crashInfo is
 * on. Results are read back through TestDatabase.
 */
package com.garrovan.ocr.firebaseutil;

import static com.garrovan.ocr.view.activity.ImageToTextFileTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.garrovan.ocr.batch_image_processing.BatchWork;
import com.garrovan.ocr.firebaseutil.model.CrashInfo;
import com.garrovan.ocr.firebaseutil.model.Usage;
import com.garrovan.ocr.util.DataStore;
import com.garrovan.ocr.util.PrefsHelper;
import com.garrovan.ocr.util.SkuConstants;
import com.garrovan.ocr.view.activity.CameraActivity;
import com.garrovan.ocr.view.activity.ImageToTextActivity;
import com.google.firebase.database.FirebaseDatabase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class FirebaseReporterTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    // A successful pro scan charges one scan and pushes the counts to the database.
    @Test
    public void proScanPushesTheUsage() throws Exception {
        // Marked synced so no pull from the database replaces the seeded counts during the test.
        PrefsHelper.getInstance(app).putBoolean("_key_updated_sharedpref_from_db", true);
        DataStore.initUsage(app);
        File image = BatchWork.drawText(app.getCacheDir(), "page.jpg", "HELLO WORLD");

        Intent intent = new Intent(app, ImageToTextActivity.class)
                .putExtra("_image_path_", image.getPath()).putExtra("_pro_", true).putExtra("_free_", false);
        Robolectric.buildActivity(ImageToTextActivity.class, intent).setup();
        // Waits until the charge is recorded locally. The push is checked only after that.
        waitFor(() -> DataStore.getUp(app) > 0);
        Usage pushed = TestDatabase.read(TestDatabase.user(app).child("usage"), Usage.class);
        // tp stays at the seeded trial count, and up is 1 for the single scanned page.
        assertEquals(DataStore.TRIAL_PRO_SCANS, pushed.tp);
        assertEquals(1, pushed.up);
        assertTrue(PrefsHelper.getInstance(app).getBoolean("_key_updated_db_from_sharedpref"));
    }

    // Reports reach the database only while the remote crash_info flag allows.
    @Test
    public void reportsFollowTheRemoteCrashInfoFlag() {
        String key = TestDatabase.key(app);
        // The flag is static. The finally block turns it back on, so a failed assertion cannot
        // leave it off for later tests.
        SkuConstants.crashInfo = false;
        try {
            new FirebaseReporter(app).uploadCrashInfo(new CrashInfo("pro scan", "- failed"), key);
            shadowOf(Looper.getMainLooper()).idle();
            // With the flag off, nothing at all is written under android/crashinfo.
            assertNull(TestDatabase.read(FirebaseDatabase.getInstance().getReference("android/crashinfo"), Map.class));
        } finally {
            SkuConstants.crashInfo = true;
        }

        // Starts the camera screen and idles. The test expects the flag to be on afterwards.
        Robolectric.buildActivity(CameraActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(SkuConstants.crashInfo);
        new FirebaseReporter(app).uploadCrashInfo(new CrashInfo("free scan", "- succeed"), key);
        shadowOf(Looper.getMainLooper()).idle();
        Map<?, ?> reports = TestDatabase.read(FirebaseDatabase.getInstance().getReference("android/crashinfo").child(key), Map.class);
        // Two entries are expected under the device key: device_info and the uploaded report.
        assertEquals(2, reports.size());
        assertTrue(reports.containsKey("device_info"));
        // The pref key is "scan_succeed_pushed" followed directly by the report's scan type, with
        // no separator.
        assertTrue(PrefsHelper.getInstance(app).getBoolean("scan_succeed_pushedfree scan"));
    }
}
