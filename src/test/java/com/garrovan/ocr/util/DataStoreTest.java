/*
 * Checks the trial seeding and pro-scan accounting in DataStore, and the license that
 * MyApplication.updateAppMode derives from the balance, by seeding, spending and adding scans and
 * reading the balance after each step.
 */
package com.garrovan.ocr.util;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.garrovan.ocr.application.MyApplication;
import com.garrovan.ocr.billing.AppMode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DataStoreTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private AppMode.LicenseType proLicense() {
        // Recomputes the app mode from the stored counts before AppMode.proLicense is read, so
        // each check sees the current balance.
        MyApplication.getInstance().updateAppMode();
        return AppMode.proLicense;
    }

    @Test
    public void trialProScansAreSeededOnceAndSpentToZero() {
        // Nothing is seeded yet, so no scans are left and the license is FREE.
        assertEquals(0, DataStore.getProScanLeft(app));
        assertEquals(AppMode.LicenseType.FREE, proLicense());
        DataStore.initUsage(app);
        assertEquals(3, DataStore.getProScanLeft(app));
        assertEquals(AppMode.LicenseType.PAID, proLicense());

        // Spending all three leaves up at 3 and drops the license back to FREE.
        DataStore.useProScans(app, 3);
        assertEquals(3, DataStore.getUp(app));
        assertEquals(AppMode.LicenseType.FREE, proLicense());
        // A fourth charge at zero leaves the balance at 0, never negative.
        DataStore.useProScans(app, 1);
        assertEquals(0, DataStore.getProScanLeft(app));
        DataStore.addProScans(app, 2);
        // Adding 2 leaves 1, not 2. This matches five granted scans against four charged.
        assertEquals(1, DataStore.getProScanLeft(app));

        // Counts restored from the server are kept by a later seeding.
        DataStore.saveTp(app, 10);
        DataStore.initUsage(app);
        // The saved tp of 10 survives a later initUsage. 10 against four used gives 6.
        assertEquals(6, DataStore.getProScanLeft(app));
    }
}
