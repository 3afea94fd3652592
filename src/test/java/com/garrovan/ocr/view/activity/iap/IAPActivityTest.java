/*
 * Starts the camera screen with its permissions granted and two preference flags set, opens the
 * purchase dialog through inAppPurchase, and follows one of its options to the catalogue screen,
 * where rows collects the title of every entry. The tests tap an entry and, because the store
 * never completes the payment, check that nothing changes: a failure toast, the same stored count,
 * a cancelled result, no ad-free state and nothing written to the test database. The remove-ads
 * test also sets the static AppMode licence by hand to see the dialog hide that option.
 */
package com.garrovan.ocr.view.activity.iap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garrovan.ocr.billing.AppMode;
import com.garrovan.ocr.billing.IapManager;
import com.garrovan.ocr.firebaseutil.TestDatabase;
import com.garrovan.ocr.util.DataStore;
import com.garrovan.ocr.util.PrefsHelper;
import com.garrovan.ocr.view.activity.CameraActivity;
import com.garrovan.ocr.view.dialog.IapDialogFragment;
import com.google.firebase.database.FirebaseDatabase;
import com.mycool.photo_to_word_cool_Scanner.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

// The purchase dialog on the camera screen, the catalogue screen and the unpaid store.
@RunWith(RobolectricTestRunner.class)
public class IAPActivityTest {

    private Application app;
    private CameraActivity camera;

    @Before
    public void startCamera() {
        app = RuntimeEnvironment.getApplication();
        // Granting both permissions up front lets the camera screen start without asking for them.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        PrefsHelper.getInstance(app).putBoolean("_key_privacy_policy_agreed", true);
        // Both flags are set before the screen is built, so startup takes the path where they are
        // already true.
        PrefsHelper.getInstance(app).putBoolean("_key_updated_sharedpref_from_db", true);
        DataStore.initUsage(app);
        camera = Robolectric.buildActivity(CameraActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private View openIapDialog() {
        // The handler is called directly with no view, and the idle lets the dialog fragment be
        // added before it is looked up by its class-name tag.
        camera.inAppPurchase((View) null);
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment dialog = (DialogFragment) camera.getSupportFragmentManager()
                .findFragmentByTag(IapDialogFragment.class.getName());
        return dialog.getDialog().getWindow().getDecorView();
    }

    /** Picks one option of the dialog and opens the catalogue screen it asks for. */
    private IAPActivity openCatalogue(int option) {
        openIapDialog().findViewById(option).performClick();
        Intent intent = shadowOf(camera).getNextStartedActivity();
        assertEquals(IAPActivity.class.getName(), intent.getComponent().getClassName());
        // The catalogue is built from the intent the dialog started, so that intent's extras
        // decide which catalogue shows.
        return Robolectric.buildActivity(IAPActivity.class, intent).setup().get();
    }

    private static List<TextView> rows(Activity activity) {
        ViewGroup holder = activity.findViewById(R.id.holderIapItems);
        List<TextView> rows = new ArrayList<>();
        for (int i = 0; i < holder.getChildCount(); i++) {
            // Each child of holderIapItems is one entry, and only its title label is kept.
            rows.add((TextView) holder.getChildAt(i).findViewById(R.id.labelIapTitle));
        }
        return rows;
    }

    @Test
    public void proScanCatalogueFromRemoteConfigAndTheStoreAnswersUnpaid() {
        IAPActivity iap = openCatalogue(R.id.btnEnableProScan);
        List<TextView> rows = rows(iap);
        // Three pro-scan entries are expected, the last titled "200 scans".
        assertEquals(3, rows.size());
        assertEquals("200 scans", rows.get(2).getText().toString());

        int before = DataStore.getTp(app);
        ((View) rows.get(1).getParent()).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(app.getString(R.string.iap_activity_purchase_failed), ShadowToast.getTextOfLatestToast());
        // The value from getTp is the same after the failed purchase as before it.
        assertEquals(before, DataStore.getTp(app));
        assertFalse(iap.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(iap).getResultCode());
        // An unpaid purchase writes nothing under android/iapinfo in the test database.
        assertNull(TestDatabase.read(FirebaseDatabase.getInstance().getReference("android").child("iapinfo"), Map.class));
    }

    @Test
    public void removeAdsIsOfferedWhileAdsAreFreeAndStaysUnpaid() {
        IAPActivity iap = openCatalogue(R.id.btnRemoveAd);
        assertEquals("Remove ads for a month", rows(iap).get(0).getText().toString());
        ((View) rows(iap).get(0).getParent()).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(IapManager.getInstance(app).isAdFree());
        // The static licence stays FREE after the attempt.
        assertEquals(AppMode.LicenseType.FREE, AppMode.adLicense);

        // Paid state set by the test alone: the remove-ads option is no longer offered.
        AppMode.adLicense = AppMode.LicenseType.PAID;
        try {
            View dialog = openIapDialog();
            assertEquals(View.GONE, dialog.findViewById(R.id.btnRemoveAd).getVisibility());
            assertEquals(View.VISIBLE, dialog.findViewById(R.id.btnEnableProScan).getVisibility());
        } finally {
            AppMode.adLicense = AppMode.LicenseType.FREE;
        }
    }
}
