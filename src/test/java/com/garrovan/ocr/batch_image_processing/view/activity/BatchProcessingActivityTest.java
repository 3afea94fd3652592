/*
 * Exercises the batch scan screen end to end under Robolectric. Each test builds the screen with
 * image paths in its launch intent and starts a scan through the screen's buttons and dialogs. It
 * then runs the work captured by BatchWork.ShadowWorkScheduler and reads the outcome from list
 * cells, dialog labels and DataStore. The helpers are used in one order: launch or open, then
 * freeScan or the pro dialogs, then finish. finish runs the queued work and waits for the progress
 * dialog's Continue button.
 */
package com.garrovan.ocr.batch_image_processing.view.activity;

import static com.garrovan.ocr.view.activity.ImageToTextFileTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garrovan.ocr.batch_image_processing.BatchWork;
import com.garrovan.ocr.batch_image_processing.model.ProcessingItem;
import com.garrovan.ocr.batch_image_processing.util.ItemUtils;
import com.garrovan.ocr.batch_image_processing.view.adapter.ImageAdapter;
import com.garrovan.ocr.util.DataStore;
import com.garrovan.ocr.view.activity.ImageToTextActivity;
import com.mycool.photo_to_word_cool_Scanner.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = BatchWork.ShadowWorkScheduler.class)
public class BatchProcessingActivityTest {

    /**
     * A fresh folder per test holds the drawn and broken images, so file names can repeat across
     * tests.
     */
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();
    private Context app;

    @Before
    public void setUp() {
        // Called first so each test starts from BatchWork's reset state. The pro-scan test later
        // asserts that the captured work list is empty, and that check relies on this.
        BatchWork.reset();
        app = RuntimeEnvironment.getApplication();
        // Seeds the trial pro scans. With 3 seeded, the pro test's two images leave 3 - 2 = 1.
        DataStore.initUsage(app);
    }

    /**
     * Used when a test never needs to recreate the screen. launch returns the controller so
     * recreate() stays available.
     */
    private BatchProcessingActivity open(File... images) {
        return launch(images).get();
    }

    private ActivityController<BatchProcessingActivity> launch(File... images) {
        ArrayList<String> paths = new ArrayList<>();
        for (File image : images) paths.add(image.getPath());
        // The extra key must match the one the screen reads. MultipleImageActivityTest shows the
        // picker sending paths under the same key.
        Intent intent = new Intent(app, BatchProcessingActivity.class).putExtra("_ie_multi_image_path_", paths);
        // setup() runs create, start and resume, so views and the list exist before any lookup.
        return Robolectric.buildActivity(BatchProcessingActivity.class, intent).setup();
    }

    /** Offline, the free-scan notice lets the scan go ahead (online, the trial lock holds it back). */
    private Dialog freeScan(BatchProcessingActivity screen) {
        // The network is cleared before the click because the notice is shown when the button is
        // pressed.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        screen.findViewById(R.id.scanFree).performClick();
        // Continue on the free-scan notice starts the scan, so the latest dialog after this click
        // is the progress dialog that finish reads.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnContinue).performClick();
        return ShadowDialog.getLatestDialog();
    }

    /** Runs the enqueued work and waits until every image has reported. */
    private List<Intent> finish(Dialog progress) throws InterruptedException {
        // Returns the intents that were enqueued. Callers read get(0) as the single batch of this
        // run.
        List<Intent> work = BatchWork.runWork();
        // The view is looked up once and captured by the lambda, which waitFor polls until the
        // button turns visible.
        View next = progress.findViewById(R.id.btnContinue);
        waitFor(() -> next.getVisibility() == View.VISIBLE);
        return work;
    }

    private String cell(BatchProcessingActivity screen, int position) {
        RecyclerView list = screen.findViewById(R.id.listImage);
        // Assumes the row is laid out. findViewHolderForAdapterPosition gives null for a row that
        // is not laid out, and this line would then throw.
        TextView label = list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.labelMessage);
        // A hidden label reads as "", so an empty result means the cell shows no status at all.
        return label.getVisibility() == View.VISIBLE ? label.getText().toString() : "";
    }

    private static List<String> paths(Intent work) {
        List<String> paths = new ArrayList<>();
        // Items come back in the order they were sent, so the path list can be compared with
        // launch order.
        for (ProcessingItem item : work.<ProcessingItem>getParcelableArrayListExtra("_ie_images_for_processing")) {
            paths.add(item.getPath());
        }
        return paths;
    }

    // Each image is recognised and marked; Try resends only the failed one.
    @Test
    public void freeScanMarksEachImageAndRetriesOnlyTheFailed() throws Exception {
        // drawText gives an image that recognises as HELLO. broken holds three bytes that are not
        // an image, so its scan fails.
        File good = BatchWork.drawText(temp.getRoot(), "good.jpg", "HELLO");
        File broken = temp.newFile("broken.jpg");
        Files.write(broken.toPath(), new byte[]{1, 2, 3});
        BatchProcessingActivity screen = open(good, broken);

        Dialog progress = freeScan(screen);
        List<Intent> work = finish(progress);
        // Both images go in one work intent, in launch order.
        assertEquals(Arrays.asList(good.getPath(), broken.getPath()), paths(work.get(0)));
        assertEquals("success", cell(screen, 0));
        assertEquals("failed", cell(screen, 1));
        // The title is formatted with the failed count, here 1.
        assertEquals(screen.getString(R.string.batch_image_monetize_btn_try_message, 1),
                ((TextView) progress.findViewById(R.id.labelTitle)).getText().toString());
        // Reads as succeeded over total: one of two images passed.
        assertEquals("1/2", ((TextView) progress.findViewById(R.id.labelProgress)).getText().toString());

        // Try sends a new run holding only the failed image.
        progress.findViewById(R.id.btnTry).performClick();
        work = finish(progress);
        // Only broken.jpg is resent. Its bytes are unchanged, so it fails again while the good
        // cell keeps its earlier success.
        assertEquals(Arrays.asList(broken.getPath()), paths(work.get(0)));
        assertEquals("success", cell(screen, 0));
        assertEquals("failed", cell(screen, 1));
    }

    // The screen recreated mid-run (the device turns) still takes the run's results and shows
    // its progress.
    @Test
    public void recreatedScreenKeepsTheRunningBatch() throws Exception {
        File good = BatchWork.drawText(temp.getRoot(), "good.jpg", "HELLO");
        File broken = temp.newFile("broken.jpg");
        Files.write(broken.toPath(), new byte[]{1, 2, 3});
        ActivityController<BatchProcessingActivity> controller = launch(good, broken);
        freeScan(controller.get());

        // recreate() rebuilds the activity after the scan started but before runWork, so the
        // results must reach the new instance.
        controller.recreate();
        // The latest dialog is the progress dialog shown by the recreated screen, not the one from
        // before recreation.
        Dialog progress = ShadowDialog.getLatestDialog();
        finish(progress);
        assertEquals("success", cell(controller.get(), 0));
        assertEquals("failed", cell(controller.get(), 1));
        assertEquals("1/2", ((TextView) progress.findViewById(R.id.labelProgress)).getText().toString());
    }

    // Cells rebound to unscanned items show no label left from the items they showed before.
    @Test
    public void unscannedCellsShowNoLeftoverLabel() throws Exception {
        File a = BatchWork.drawText(temp.getRoot(), "a.jpg", "HELLO");
        File b = BatchWork.drawText(temp.getRoot(), "b.jpg", "WORLD");
        BatchProcessingActivity screen = open(a, b);
        List<String> paths = Arrays.asList(a.getPath(), b.getPath());
        ImageAdapter adapter = (ImageAdapter) ((RecyclerView) screen.findViewById(R.id.listImage)).getAdapter();
        ArrayList<ProcessingItem> scanned = ItemUtils.toItems(paths);
        // Status 1 shows as "success" and status 2 as "failed", as the assertions below check.
        scanned.get(0).setStatus(1);
        scanned.get(1).setStatus(2);
        adapter.setItems(scanned);
        // Idling the main looper lets the adapter's update be laid out before the cells are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("success", cell(screen, 0));
        assertEquals("failed", cell(screen, 1));

        // New items carry no status. Rebinding the same cells to them must clear the labels shown
        // for the scanned items.
        adapter.setItems(ItemUtils.toItems(paths));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("", cell(screen, 0));
        assertEquals("", cell(screen, 1));
    }

    // A pro scan uses one pro scan per recognised image, leaving after it asks first, and
    // a batch larger than the pro scans left is refused.
    @Test
    public void proScanChargesPerImageAndRefusesWhenShort() throws Exception {
        BatchProcessingActivity screen = open(BatchWork.drawText(temp.getRoot(), "a.jpg", "HELLO"),
                BatchWork.drawText(temp.getRoot(), "b.jpg", "WORLD"));
        // The pro button first asks for confirmation in an AlertDialog. Its positive button leads
        // to a second custom dialog, whose btnPositive starts the scan.
        screen.findViewById(R.id.scanPro).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The next dialog is posted, so the looper is idled before it is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnPositive).performClick();
        Dialog progress = ShadowDialog.getLatestDialog();
        // The queued work intent carries the pro flag set to true.
        assertTrue(finish(progress).get(0).getBooleanExtra("_ie_from_pro_", false));
        assertEquals("success", cell(screen, 0));
        assertEquals("success", cell(screen, 1));
        // Two recognised images use two of the three seeded scans, leaving 1, and the balance
        // label shows the same value.
        assertEquals(1, DataStore.getProScanLeft(app));
        assertEquals("1", ((TextView) screen.findViewById(R.id.labelProScanLeft)).getText().toString());

        // With results not saved, back asks before leaving. The screen keeps running until the
        // first button in dialogBtnHolder is clicked.
        screen.onBackPressed();
        Dialog ask = ShadowDialog.getLatestDialog();
        assertEquals(screen.getString(R.string.without_saving_title),
                ((TextView) ask.findViewById(R.id.labelTitle)).getText().toString());
        assertFalse(screen.isFinishing());
        ((ViewGroup) ask.findViewById(R.id.dialogBtnHolder)).getChildAt(0).findViewById(R.id.btnDialog).performClick();
        assertTrue(screen.isFinishing());

        // One pro scan left for a new batch of two: refused, nothing is sent.
        BatchProcessingActivity next = open(new File(temp.getRoot(), "a.jpg"), new File(temp.getRoot(), "b.jpg"));
        // The same two files from the temp root are opened again, but only one pro scan is left
        // for two images.
        next.findViewById(R.id.scanPro).performClick();
        AlertDialog refused = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(next.getString(R.string.pro_scan_not_enaough), shadowOf(refused).getMessage().toString());
        // The refusal happens before anything is enqueued, so the captured work list stays empty.
        assertTrue(BatchWork.ShadowWorkScheduler.work.isEmpty());
    }

    // Continue saves the joined texts and opens them on the results screen.
    @Test
    public void continueOpensTheJoinedTexts() throws Exception {
        BatchProcessingActivity screen = open(BatchWork.drawText(temp.getRoot(), "a.jpg", "HELLO"),
                BatchWork.drawText(temp.getRoot(), "b.jpg", "WORLD"));
        Dialog progress = freeScan(screen);
        finish(progress);

        // Continue saves and then finishes the screen, so the test waits for isFinishing before
        // looking for the started activity.
        progress.findViewById(R.id.btnContinue).performClick();
        waitFor(screen::isFinishing);
        Intent results = shadowOf(screen).getNextStartedActivity();
        assertEquals(ImageToTextActivity.class.getName(), results.getComponent().getClassName());
        String text = new String(Files.readAllBytes(new File(results.getStringExtra("savedTextFileLocation")).toPath()),
                StandardCharsets.UTF_8);
        // Each recognised text is stored in image order, separated by blank lines. Changing the
        // separator or the order breaks this exact match.
        assertEquals("HELLO\n\n\nWORLD\n", text);
    }
}
