/*
 * Drives CameraActivity under Robolectric: the consent-gated pull of usage counts from the
 * database, the usage receiver's lifecycle, the offline notice, the exit and rate dialogs on back,
 * and the torch and zoom controls on the camera object. The denied camera permission case is
 * covered too. Each test grants camera and storage permission first. Prefs set before start choose
 * which startup dialog appears.
 */
package com.garrovan.ocr.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.cyvirex.promolab.PromoPrefs;
import com.garrovan.ocr.firebaseutil.TestDatabase;
import com.garrovan.ocr.firebaseutil.model.CrashInfo;
import com.garrovan.ocr.firebaseutil.model.Usage;
import com.garrovan.ocr.util.DataStore;
import com.garrovan.ocr.util.PrefsHelper;
import com.garrovan.ocr.view.custom_view.SimpleDialogView;
import com.mycool.photo_to_word_cool_Scanner.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import io.fotoapparat.parameter.Flash;

import java.io.File;
import java.io.FileWriter;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class CameraActivityTest {

    private Application app;

    @Before
    public void grantPermissions() {
        app = RuntimeEnvironment.getApplication();
        // Granted up front so setup does not stop at a permission request. The denial test revokes
        // camera afterwards.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    private CameraActivity start() {
        CameraActivity activity = Robolectric.buildActivity(CameraActivity.class).setup().get();
        // Idling lets the startup dialogs and the pull settle before the test inspects them.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    // Consent starts the blocking pull of the pro-scan counts; the broadcast closes the spinner.
    @Test
    public void consentPullsUsageFromTheDatabase() {
        Usage stored = new Usage();
        stored.tp = 12;
        stored.up = 5;
        // Stored before the screen opens, so the pull has these counts to copy.
        TestDatabase.user(app).child("usage").setValue(stored);

        CameraActivity activity = Robolectric.buildActivity(CameraActivity.class).setup().get();
        Dialog privacy = ShadowDialog.getLatestDialog();
        // Agreeing starts the pull. The spinner shows at once and closes only after the looper is
        // idled and the result is broadcast.
        privacy.findViewById(R.id.btnAgree).performClick();
        ProgressDialog spinner = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertTrue(spinner.isShowing());
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(spinner.isShowing());
        assertEquals(12, DataStore.getTp(activity));
        assertEquals(5, DataStore.getUp(activity));
        assertTrue(PrefsHelper.getInstance(activity).getBoolean("_key_updated_sharedpref_from_db"));
        // The pull also writes the app's version code, 24 here, under the user node.
        assertEquals(24, (int) TestDatabase.read(TestDatabase.user(app).child("version_code"), Integer.class));
    }

    // Leaving and coming back while unsynced keeps one usage receiver; it goes with the screen.
    @Test
    public void usageReceiverIsRegisteredOnceUntilDestroy() {
        // Reads LocalBroadcastManager's private action map by reflection to count the receivers
        // registered for the pull action.
        Map<String, List<?>> actions = ReflectionHelpers.getField(LocalBroadcastManager.getInstance(app), "mActions");
        List<?> before = actions.get("_ia_pull_usage_from_firebase_");
        // Receivers left by earlier tests form the baseline, so only this screen's registration is
        // counted.
        int others = before == null ? 0 : before.size();
        ActivityController<CameraActivity> controller = Robolectric.buildActivity(CameraActivity.class).setup();
        // Two pause and resume cycles while unsynced must not register the receiver again.
        controller.pause().resume().pause().resume();
        assertEquals(others + 1, actions.get("_ia_pull_usage_from_firebase_").size());
        controller.pause().stop().destroy();
        List<?> after = actions.get("_ia_pull_usage_from_firebase_");
        // Destroying the screen removes its receiver, bringing the count back to the baseline.
        assertEquals(others, after == null ? 0 : after.size());
    }

    // Error path: an unreadable database still closes the spinner; nothing is marked synced or seeded.
    @Test
    public void failedPullClosesTheSpinnerAndRetriesLater() throws Exception {
        try (FileWriter out = new FileWriter(new File(app.getFilesDir(), "firebase_database.json"))) {
            // A lone "{" leaves the database file unparseable, so the pull at startup fails.
            out.write("{");
        }
        PrefsHelper.getInstance(app).putBoolean("_key_privacy_policy_agreed", true);
        start();
        assertFalse(((ProgressDialog) ShadowDialog.getLatestDialog()).isShowing());
        assertFalse(PrefsHelper.getInstance(app).getBoolean("_key_updated_sharedpref_from_db"));
        // A failed pull seeds nothing, so tp stays 0.
        assertEquals(0, DataStore.getTp(app));
    }

    // Offline: the internet notice instead of the spinner; coming online starts the pull.
    @Test
    public void offlineShowsTheInternetNoticeUntilOnline() {
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The default active network is kept so it can be restored later.
        android.net.NetworkInfo online = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        PrefsHelper.getInstance(app).putBoolean("_key_privacy_policy_agreed", true);

        CameraActivity activity = start();
        Dialog notice = ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.connect_internet_for_fetching_subs_info), text(notice, R.id.labelMessage));
        notice.findViewById(R.id.btnOK).performClick();
        // OK on the notice opens the Wi-Fi settings screen.
        assertEquals(Settings.ACTION_WIFI_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());

        shadowOf(connectivity).setActiveNetworkInfo(online);
        // The connectivity broadcast starts the pull. With the database empty, the trial count is
        // seeded.
        activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(PrefsHelper.getInstance(app).getBoolean("_key_updated_sharedpref_from_db"));
        assertEquals(DataStore.TRIAL_PRO_SCANS, DataStore.getTp(app));
    }

    private CameraActivity startSynced() {
        PrefsHelper.getInstance(app).putBoolean("_key_privacy_policy_agreed", true);
        PrefsHelper.getInstance(app).putBoolean("_key_updated_sharedpref_from_db", true);
        return start();
    }

    // Unrated after a good scan -> rate wording and promo strip; rate opens the store page, the return marks rated.
    @Test
    public void backOffersRatingWithThePromoStrip() {
        // A stored report of a successful pro scan is what leads to the rate wording on back.
        DataStore.storeCrashInfo(app, new CrashInfo("pro scan", "- single image processing\n- succeed"));
        PromoPrefs promos = PromoPrefs.getInstance(app);
        // One promo entry with a value, a title and an image is enough for the strip to have
        // items.
        promos.setInt("CROSS_PROMO_COUNT", 1);
        promos.setString("promo_value_1", "https://example.org/notes");
        promos.setString("promo_title_1", "Notes");
        promos.setString("promo_img_1", "https://example.org/notes.png");
        CameraActivity activity = startSynced();

        activity.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.app_exit_dialog_title_rate), text(dialog, R.id.labelTitle));
        assertEquals(app.getString(R.string.rate_us_dialog_message), text(dialog, R.id.labelMessage));
        RecyclerView strip = dialog.findViewById(com.cyvirex.promolab.AppResourceIds.ViewIds.moreappsholder);
        assertTrue(strip.getAdapter().getItemCount() > 0);
        // The exit dialog is read from the activity's field to reach its buttons by index.
        SimpleDialogView exit = (SimpleDialogView) activity.exitDialog;
        // In rate mode, button 0 is "no" and button 1 opens the store page.
        assertEquals(app.getString(R.string.app_exit_dialog_btn_rate_no), exit.getDialogButton(0).getText().toString());
        exit.getDialogButton(1).performClick();

        Intent store = shadowOf(activity).getNextStartedActivity();
        // The store intent targets this app's package.
        assertEquals("market://details?id=" + app.getPackageName(), store.getDataString());
        // The returned result code is CANCELED, yet the screen still marks itself rated and
        // finishes.
        shadowOf(activity).receiveResult(store, android.app.Activity.RESULT_CANCELED, null);
        assertTrue(DataStore.get(app, Boolean.class, "_key_rated_"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backWhenRatedAsksToExit() {
        // Already rated, back shows the plain exit wording instead of the rate offer.
        DataStore.put(app, Boolean.class, "_key_rated_", true);
        CameraActivity activity = startSynced();
        activity.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.app_exit_dialog_title_exit), text(dialog, R.id.labelTitle));
        assertEquals(app.getString(R.string.exit_message), text(dialog, R.id.labelMessage));
        SimpleDialogView exit = (SimpleDialogView) activity.exitDialog;
        assertEquals(app.getString(R.string.app_exit_dialog_btn_exit_no), exit.getDialogButton(1).getText().toString());
        // Button 0 confirms the exit, and button 1 is the "no" button.
        exit.getDialogButton(0).performClick();
        assertTrue(activity.isFinishing());
    }

    // Torch toggle and zoom reach the running camera; zoom is off once the camera stops.
    @Test
    public void torchAndZoomDriveTheCamera() {
        ActivityController<CameraActivity> controller = Robolectric.buildActivity(CameraActivity.class).setup();
        CameraActivity activity = controller.get();
        // The camera's private flash and zoom fields are read by reflection to see what the
        // buttons and the seek bar set.
        Object camera = ReflectionHelpers.getField(activity, "camera");
        ImageButton flash = activity.findViewById(R.id.btnCameraFlash);

        // Each click toggles between Torch and Off and swaps the button drawable to match.
        flash.performClick();
        assertEquals(Flash.Torch, ReflectionHelpers.getField(camera, "flash"));
        assertEquals(R.drawable.bg_flash_on, shadowOf(flash.getDrawable()).getCreatedFromResId());
        flash.performClick();
        assertEquals(Flash.Off, ReflectionHelpers.getField(camera, "flash"));
        assertEquals(R.drawable.bg_flash_off, shadowOf(flash.getDrawable()).getCreatedFromResId());

        SeekBar zoom = activity.findViewById(R.id.seekbarZoom);
        assertTrue(zoom.isEnabled());
        // Half of the bar's max maps to a zoom of 0.5.
        zoom.setProgress(zoom.getMax() / 2);
        assertEquals(0.5f, (float) ReflectionHelpers.getField(camera, "zoom"), 0.01f);
        controller.pause().stop();
        // After pause and stop the zoom bar is disabled.
        assertFalse(zoom.isEnabled());
    }

    // Camera refused for good -> the permission dialog; Allow opens the app's settings, Don't allow closes.
    @Test
    public void refusedCameraShowsThePermissionDialog() {
        shadowOf(app).denyPermissions(Manifest.permission.CAMERA);
        CameraActivity activity = start();
        // Startup asks for the camera with request code 102.
        assertEquals(102, shadowOf(activity).getLastRequestedPermission().requestCode);
        // Clearing earlier starts lets the next read return the settings intent.
        shadowOf(activity).clearNextStartedActivities();

        // A denied result for request 102 shows the permission dialog.
        activity.onRequestPermissionsResult(102, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_DENIED});
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.permission_required_title), shadowOf(dialog).getTitle().toString());
        assertEquals(app.getString(R.string.permission_camera_msg), shadowOf(dialog).getMessage().toString());
        // The neutral button opens the app's details page in system settings.
        dialog.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:" + app.getPackageName(), settings.getDataString());

        // A second denial shows the dialog again. Its negative button closes the screen.
        activity.onRequestPermissionsResult(102, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_DENIED});
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }
}
