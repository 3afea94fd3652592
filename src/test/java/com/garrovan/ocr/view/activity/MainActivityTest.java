/*
 * Covers the crop screen that an image path opens: rotating, the free and pro scan buttons, the
 * language hint dialog, the reward video, and the screen closing on bad input. Each test resets
 * usage in setUp, builds the crop screen from a file made by imageFile, taps its buttons and
 * dialogs, and reads the next activity the application was asked to start through nextStarted.
 * Where a scan is started, results runs the results screen with that intent and waits for its
 * text. Pro-scan counts from DataStore are checked to see what each path charges.
 */
package com.garrovan.ocr.view.activity;

import static com.garrovan.ocr.view.activity.ImageToTextFileTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.garrovan.ocr.batch_image_processing.BatchWork;
import com.Draratra.AudienceNetworkActivity;
import com.garrovan.ocr.util.DataStore;
import com.mycool.photo_to_word_cool_Scanner.R;
import com.theartofdev.edmodo.cropper.CropImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Usage is reset before every test; proScanWithLanguageHintUsesOneProScan relies on
        // starting from 3 and ending at 2.
        DataStore.initUsage(app);
    }

    /** Saves a picture to a file; with text, big bold black words on white. */
    private String imageFile(String text) throws Exception {
        // System.nanoTime makes each name distinct, so two pictures made in one test do not share
        // a file.
        String name = "photo_" + System.nanoTime() + ".jpg";
        if (text != null) {
            return BatchWork.drawText(app.getCacheDir(), name, text).getPath();
        }
        File file = new File(app.getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Without text, a 300 by 200 test picture is saved as JPEG at quality 95;
            // rotateTurnsTheImage depends on those sizes.
            CameraCaptureTest.picture(300, 200).compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        return file.getPath();
    }

    private MainActivity crop(String path) {
        Intent intent = new Intent(app, MainActivity.class).putExtra("_image_path_", path);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        // Idling lets the work the screen posted during setup run before a test taps anything.
        idle();
        return activity;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Dialog latestDialog() {
        return ShadowDialog.getLatestDialog();
    }

    private Intent nextStarted(Class<?> type) {
        // getNextStartedActivity removes the intent it returns, so each call checks the next start
        // in order.
        Intent next = shadowOf(app).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(type.getName(), next.getComponent().getClassName());
        return next;
    }

    /** Ticks the named language in the open hint dialog and presses Done. */
    private static void chooseLanguage(String name) {
        AlertDialog dialog = (AlertDialog) latestDialog();
        RecyclerView list = dialog.findViewById(R.id.lv_items);
        // The list is measured and laid out by hand, 480 wide and 4000 high, because a
        // RecyclerView makes no row views until it is laid out; the tall height lets rows up to
        // that height be made.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // Rows are matched on the checkbox text, so the name must equal the displayed language
            // name exactly; every matching row is clicked.
            if (name.equals(((CheckBox) row.findViewById(R.id.cbHint)).getText().toString())) {
                row.performClick();
            }
        }
        // Done is pressed even if no row matched, and the idle lets the dialog's choice reach the
        // screen.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** Runs the results screen and waits for the recognised text on its text tab. */
    private String results(Intent intent) throws Exception {
        ImageToTextActivity results = Robolectric.buildActivity(ImageToTextActivity.class, intent).setup().get();
        // The null check comes first because labelRes exists only once the text tab is shown.
        waitFor(() -> results.findViewById(R.id.labelRes) != null
                && ((TextView) results.findViewById(R.id.labelRes)).getText().length() > 0);
        return ((TextView) results.findViewById(R.id.labelRes)).getText().toString();
    }

    @Test
    public void rotateTurnsTheImage() throws Exception {
        MainActivity activity = crop(imageFile(null));
        CropImageView preview = activity.findViewById(R.id.preview);
        activity.findViewById(R.id.btnRotate).performClick();
        Bitmap turned = preview.getCroppedImage();
        // A 300 by 200 picture turned a quarter turn is 200 wide and 300 high, with the crop taken
        // over the whole image.
        assertEquals(200, turned.getWidth());
        assertEquals(300, turned.getHeight());
        // The white top-left corner is now top-right.
        assertEquals(Color.WHITE, turned.getPixel(190, 10) | 0x0f0f0f);
        // A green value under 60 shows that the new top-left corner is not the white one.
        assertTrue(Color.green(turned.getPixel(10, 10)) < 60);
    }

    @Test
    public void freeScanGivesTheTextOnResultsScreen() throws Exception {
        DataStore.useProScans(app, 3); // the trial is used up, so the free scan is open
        MainActivity activity = crop(imageFile("HELLO WORLD"));
        activity.findViewById(R.id.scanFree).performClick();
        // btnContinue is in the dialog the free button opens; the scan starts only after it is
        // pressed.
        latestDialog().findViewById(R.id.btnContinue).performClick();
        Intent scan = nextStarted(ImageToTextActivity.class);
        assertTrue(scan.getBooleanExtra("_free_", false));
        // The crop screen finishes once it hands the image to the results screen.
        assertTrue(activity.isFinishing());

        assertTrue(results(scan).contains("HELLO WORLD"));
    }

    @Test
    public void proScanWithLanguageHintUsesOneProScan() throws Exception {
        MainActivity activity = crop(imageFile("HELLO WORLD"));
        activity.findViewById(R.id.scanPro).performClick();
        chooseLanguage("English");
        Intent scan = nextStarted(ImageToTextActivity.class);
        // Ticking English sends the code "en" as the first entry of the language list extra.
        assertEquals("en", scan.getStringArrayListExtra("_lang_code_").get(0));
        assertTrue(scan.getBooleanExtra("_pro_", false));

        assertTrue(results(scan).contains("HELLO WORLD"));
        assertEquals(2, DataStore.getProScanLeft(app));
    }

    @Test
    public void rewardAdCreditsOneProScanAndRunsIt() throws Exception {
        DataStore.useProScans(app, 3);
        MainActivity activity = crop(imageFile("HELLO WORLD"));
        activity.findViewById(R.id.scanPro).performClick();
        chooseLanguage("English");
        // With no pro scans left, the dialog after the hint offers a video, and tapping it starts
        // the ad activity.
        latestDialog().findViewById(R.id.btnVideoAd).performClick();
        ActivityController<AudienceNetworkActivity> ad =
                Robolectric.buildActivity(AudienceNetworkActivity.class, nextStarted(AudienceNetworkActivity.class)).setup();
        idle();
        // The credit is given while the ad screen is up: 0 becomes 1 before the ad is closed.
        assertEquals(1, DataStore.getProScanLeft(app));
        ad.get().finish();
        idle();
        // Finishing the ad leads the crop screen to start the pro scan.
        Intent scan = nextStarted(ImageToTextActivity.class);
        assertTrue(scan.getBooleanExtra("_pro_", false));

        assertTrue(results(scan).contains("HELLO WORLD"));
        // The credited scan is spent by the results screen, back to 0.
        assertEquals(0, DataStore.getProScanLeft(app));
        assertEquals(4, DataStore.getUp(app));
    }

    @Test
    public void rewardOnCropScreenCountsTowardTheLimit() throws Exception {
        DataStore.useProScans(app, 3);
        // The loop adds REWARD_LIMIT minus 1 rewards, so the video watched next is the last one
        // allowed; with a limit of 3 it adds two.
        for (int i = 1; i < DataStore.REWARD_LIMIT; i++) {
            DataStore.increaseRewardCount(app);
        }
        MainActivity activity = crop(imageFile("HELLO"));
        activity.findViewById(R.id.scanPro).performClick();
        chooseLanguage("English");
        latestDialog().findViewById(R.id.btnVideoAd).performClick();
        Robolectric.buildActivity(AudienceNetworkActivity.class, nextStarted(AudienceNetworkActivity.class)).setup().get().finish();
        idle();
        // The scan is started but not run, so its intent is only taken off the queue here.
        nextStarted(ImageToTextActivity.class);
        assertTrue(DataStore.isRewardLimitReached(app));
        DataStore.useProScans(app, 1); // spent by the results screen

        // With the limit reached, the video button only tells so and plays nothing.
        activity = crop(imageFile("HELLO"));
        activity.findViewById(R.id.scanPro).performClick();
        chooseLanguage("English");
        latestDialog().findViewById(R.id.btnVideoAd).performClick();
        // The dialog's message changes to the limit notice, and no ad activity is started.
        assertEquals(app.getString(R.string.reached_limit_reward_ad_message),
                ((TextView) latestDialog().findViewById(R.id.labelMessage)).getText().toString());
        idle();
        assertEquals(null, shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void freeScanIsLockedOnlineUntilTheTrialIsUsed() throws Exception {
        // One of the three pro scans spent leaves 2, the number formatted into the warning.
        DataStore.useProScans(app, 1);
        MainActivity activity = crop(imageFile(null));
        activity.findViewById(R.id.scanFree).performClick();
        assertEquals(String.format(app.getString(R.string.warning_message_disabled_free), 2),
                ((TextView) latestDialog().findViewById(R.id.labelMessage)).getText().toString());
        // While online with pro scans left, the dialog has only OK and no continue button.
        assertEquals(null, latestDialog().findViewById(R.id.btnContinue));
        latestDialog().findViewById(R.id.btnOK).performClick();
        assertEquals(null, shadowOf(app).getNextStartedActivity());

        // Offline the drawback notice lets the free scan run.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        activity.findViewById(R.id.scanFree).performClick();
        latestDialog().findViewById(R.id.btnContinue).performClick();
        nextStarted(ImageToTextActivity.class);
    }

    @Test
    public void unreadableImageOrFailedCropSaveClosesTheScreen() throws Exception {
        // A path to a file that does not exist closes the screen with the invalid-image toast.
        MainActivity activity = crop(new File(app.getCacheDir(), "missing.jpg").getPath());
        assertTrue(activity.isFinishing());
        assertEquals(app.getString(R.string.invalid_image), ShadowToast.getTextOfLatestToast());

        // The crop folder cannot be made: a file stands where it should be.
        File files = MainActivity.createOutputFile(app, "x.jpg").getParentFile();
        files.delete();
        new FileOutputStream(files).close();
        activity = crop(imageFile(null));
        activity.findViewById(R.id.scanPro).performClick();
        // The save fails when the pro button is tapped, so the screen closes with the toast and
        // starts nothing.
        assertTrue(activity.isFinishing());
        assertEquals(app.getString(R.string.could_not_save_due_to_others), ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(app).getNextStartedActivity());
    }
}
