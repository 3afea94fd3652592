/*
 * Drives the results screen as started for a free scan of a drawn photo, using Robolectric and the
 * shared helpers of ImageToTextFileTest. scan builds the activity with the photo path and the free
 * flag, waits for the progress dialog to report completion and presses its proceed button; visible
 * and dialogView read the latest dialog. The tests then follow the pro-scan offers (on leaving,
 * from the empty-text snackbar and from the toolbar) and check the dialogs shown, the snackbar
 * text and how many pro scans DataStore reports left. The main looper is idled after each tap that
 * posts a dialog, so the next lookup finds that dialog.
 */
package com.garrovan.ocr.view.activity;

import static com.garrovan.ocr.view.activity.ImageToTextFileTest.click;
import static com.garrovan.ocr.view.activity.ImageToTextFileTest.find;
import static com.garrovan.ocr.view.activity.ImageToTextFileTest.shown;
import static com.garrovan.ocr.view.activity.ImageToTextFileTest.str;
import static com.garrovan.ocr.view.activity.ImageToTextFileTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.garrovan.ocr.batch_image_processing.BatchWork;
import com.garrovan.ocr.util.DataStore;
import com.mycool.photo_to_word_cool_Scanner.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

/** The results screen started by a scan. */
@RunWith(RobolectricTestRunner.class)
public class ImageToTextScanTest {

    /**
     * Returns only after the completion message shows and its proceed button is pressed, so each
     * test starts from the finished results screen.
     */
    private static ImageToTextActivity scan(File image) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImageToTextActivity.class)
                .putExtra("_image_path_", image.getPath()).putExtra("_free_", true);
        ImageToTextActivity activity = Robolectric.buildActivity(ImageToTextActivity.class, intent).setup().get();
        waitFor(() -> visible(str(R.string.monetize_process_dialog_message_completed)));
        // The button is found by its text anywhere in the dialog's view tree, so a change to that
        // string resource changes what gets tapped.
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), str(R.string.monetize_process_dialog_btn_preceed));
        return activity;
    }

    private static File image(String text) throws Exception {
        // The photo goes into the app's cache folder; the text drawn on it is what the scan is
        // expected to read back.
        return BatchWork.drawText(RuntimeEnvironment.getApplication().getCacheDir(), "photo.jpg", text);
    }

    private static boolean visible(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The null check covers the time before any dialog has been shown, and isShowing keeps a
        // dismissed dialog from matching with its old text.
        return dialog != null && dialog.isShowing() && find(dialog.getWindow().getDecorView(), text) != null;
    }

    private static View dialogView(int id) {
        // Looks only in the latest dialog, so the caller must idle the looper first if that dialog
        // was just posted.
        return ShadowDialog.getLatestDialog().findViewById(id);
    }

    @Test
    public void freeScanThenProScanOnLeavingThenUnsavedPrompt() throws Exception {
        DataStore.initUsage(RuntimeEnvironment.getApplication());
        File photo = image("HELLO WORLD");
        ImageToTextActivity activity = scan(photo);
        waitFor(() -> shown(activity).contains("HELLO WORLD"));
        // After initUsage and one free scan the test expects three pro scans left; the free scan
        // does not lower the count.
        assertEquals(3, DataStore.getProScanLeft(activity));

        // Leaving after a free scan recommends the pro scan (network, hints, confirm)
        activity.onBackPressed();
        // btnProScan is in the dialog raised by onBackPressed; the AlertDialog that follows is
        // answered with its positive button before btnPositive starts the cloud scan.
        dialogView(R.id.btnProScan).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        dialogView(R.id.btnPositive).performClick();
        waitFor(() -> visible(str(R.string.monetize_process_dialog_message_completed)));
        // The pro scan costs one: 3 before, 2 after.
        assertEquals(2, DataStore.getProScanLeft(activity));
        waitFor(() -> shown(activity).contains("HELLO WORLD"));

        // unsaved cloud text: Stay keeps the screen, Exit deletes the photo and leaves
        activity.onBackPressed();
        // With the cloud result unsaved, the back press now shows the leave-without-saving dialog.
        assertTrue(visible(str(R.string.without_saving_title)));
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), str(R.string.without_saving_btn_no));
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), str(R.string.without_saving_btn_yes));
        assertTrue(activity.isFinishing());
        // Exiting is expected to remove the scanned photo file as well as finish the screen.
        assertFalse(photo.exists());
    }

    @Test
    public void emptyTextOffersProScanWhichNeedsNetwork() throws Exception {
        ImageToTextActivity activity = scan(image(""));
        // The snackbar's parts are read by the ids snackbar_text and snackbar_action.
        TextView message = activity.findViewById(R.id.snackbar_text);
        assertEquals(str(R.string.not_text_found), message.getText().toString());
        assertEquals("", shown(activity));

        ConnectivityManager network = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Clearing the active network makes ConnectivityManager report no connection, so the
        // pro-scan offer takes the offline path.
        shadowOf(network).setActiveNetworkInfo(null);
        TextView action = activity.findViewById(R.id.snackbar_action);
        assertEquals(str(R.string.try_pro_scan), action.getText().toString());
        action.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(visible(str(R.string.net_connect_dialog_msg)));
        // declining the settings runs the free scan again
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The free message in the new progress dialog shows that the free scan was started again,
        // not the pro one.
        assertNotNull(find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), str(R.string.monetize_process_dialog_message_free)));
        waitFor(() -> visible(str(R.string.monetize_process_dialog_message_completed)));
    }

    @Test
    public void proScanOfflineFallsBackToFreeTextThenTryAgainRunsProScan() throws Exception {
        DataStore.initUsage(RuntimeEnvironment.getApplication());
        ImageToTextActivity activity = scan(image("HELLO WORLD"));
        waitFor(() -> shown(activity).contains("HELLO WORLD"));

        // the toolbar's PRO on a screen launched for a free scan; the network drops before the cloud scan
        ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().findItem(R.id.menuProScan).getActionView().performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ConnectivityManager network = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The live NetworkInfo is kept so it can be put back before Try again.
        NetworkInfo connected = network.getActiveNetworkInfo();
        // The connection is dropped after the confirm dialog but before btnPositive, so the cloud
        // scan itself meets no network.
        shadowOf(network).setActiveNetworkInfo(null);
        dialogView(R.id.btnPositive).performClick();
        waitFor(() -> visible(str(R.string.monetize_process_dialog_message_completed)));
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), str(R.string.monetize_process_dialog_btn_preceed));
        waitFor(() -> shown(activity).contains("HELLO WORLD"));
        // The failed pro scan still shows the free text and reports the error in the snackbar.
        assertEquals(str(R.string.pro_scan_error), ((TextView) activity.findViewById(R.id.snackbar_text)).getText().toString());
        // The failed pro scan is not charged: the count stays at 3.
        assertEquals(3, DataStore.getProScanLeft(activity));

        // With the network back, Try again reruns the failed pro scan and charges it
        shadowOf(network).setActiveNetworkInfo(connected);
        TextView action = activity.findViewById(R.id.snackbar_action);
        assertEquals(str(R.string.try_again), action.getText().toString());
        action.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), str(R.string.monetize_process_dialog_message_pro)));
        waitFor(() -> visible(str(R.string.monetize_process_dialog_message_completed)));
        // Only this successful retry is charged, 3 down to 2.
        assertEquals(2, DataStore.getProScanLeft(activity));
        waitFor(() -> shown(activity).contains("HELLO WORLD"));
    }
}
