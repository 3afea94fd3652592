/*
 * Robolectric tests of ImageToTextActivity opened on a text file, covering the text tab, the font
 * size popup, sharing through the FileProvider, editing in EditTextActivity, saving as TXT or PDF,
 * the rating prompt and turning the screen during background work. openText writes the text to
 * batch_result.txt in the cache folder and waits until the label shows it. Helpers then drive
 * toolbar items, dialogs and started intents. waitFor polls by idling the main looper and
 * sleeping, because saving and sharing finish on background tasks. FileProvider's static root
 * cache is cleared before each test.
 */
package com.garrovan.ocr.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.design.widget.BottomNavigationView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.garrovan.ocr.util.DataStore;
import com.garrovan.ocr.view.dialog.TextDetailsFragment;
import com.mycool.photo_to_word_cool_Scanner.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Results screen opened on a text file: text tab, font size, share, edit, save, rate. */
@RunWith(RobolectricTestRunner.class)
public class ImageToTextFileTest {

    /**
     * Each Robolectric test gets fresh app folders, so roots cached by a previous test would not
     * match this test's paths.
     */
    @org.junit.Before
    public void forgetFileProviderRoots() {
        // FileProvider keeps the roots of an earlier test's folders in a static cache
        ((java.util.Map<?, ?>) org.robolectric.util.ReflectionHelpers.getStaticField(android.support.v4.content.FileProvider.class, "sCache")).clear();
    }

    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Up to 1200 rounds of 25 ms, about 30 seconds; each round drains the main looper so
        // results posted by background threads are delivered, and the final idle and assert fail
        // the test if the condition never holds.
        for (int i = 0; i < 1200 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("condition not met in time", condition.getAsBoolean());
    }

    public static ImageToTextActivity openText(String text) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "batch_result.txt");
        // The text is written as UTF-8, and the file's path goes in the "savedTextFileLocation"
        // extra.
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImageToTextActivity.class)
                .putExtra("savedTextFileLocation", file.getPath());
        ImageToTextActivity activity = Robolectric.buildActivity(ImageToTextActivity.class, intent).setup().get();
        // The label shows the file's text plus one trailing newline; for example, "Hello from a
        // file" shows as "Hello from a file\n".
        waitFor(() -> shown(activity).equals(text + "\n"));
        return activity;
    }

    public static String shown(Activity activity) {
        TextView label = activity.findViewById(R.id.labelRes);
        // Returns "" while the label is not in the layout yet, so waitFor can poll before the text
        // tab exists.
        return label == null ? "" : label.getText().toString();
    }

    public static void menu(Activity activity, int id) {
        shadowOf(Looper.getMainLooper()).idle();
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        // Invokes the toolbar item by id and fails if nothing handled it; idling before and after
        // lets the menu be built and the action's posted work run.
        assertTrue(toolbar.getMenu().performIdentifierAction(id, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static String str(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    @Test
    public void textFileShowsInTextTabWithFontSizeShareAndEdit() throws Exception {
        ImageToTextActivity activity = openText("Hello from a file\nmail bob@example.com");
        TextView label = activity.findViewById(R.id.labelRes);
        // getTextSize is in pixels, so the sp values below are multiplied by scaledDensity.
        float density = activity.getResources().getDisplayMetrics().scaledDensity;
        // The default font size is 17 sp, and each popup press steps it by 1 sp.
        assertEquals(17, TextDetailsFragment.fontSize);

        // Font size popup, +1 sp, then down to the 5 sp floor and its warning
        menu(activity, R.id.fontSize);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.labelFontIn).performClick();
        assertEquals(18 * density, label.getTextSize(), 0.01);
        // From 18 sp, 13 decrements reach 5 sp, the floor; one more press keeps 5 sp and shows a
        // warning toast instead.
        for (int i = 0; i < 13; i++) {
            popup.getContentView().findViewById(R.id.labelFontDe).performClick();
        }
        assertEquals(5 * density, label.getTextSize(), 0.01);
        assertNull(ShadowToast.getLatestToast());
        popup.getContentView().findViewById(R.id.labelFontDe).performClick();
        assertEquals(str(R.string.font_decrease_warn), ShadowToast.getTextOfLatestToast());
        assertEquals(5, TextDetailsFragment.fontSize);

        // J17b: share as a .txt file through the FileProvider
        menu(activity, R.id.share);
        // Sharing writes the file in the background, so the test waits for the started intent, a
        // wrapper whose EXTRA_INTENT holds the ACTION_SEND.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.mycool.photo_to_word_cool_Scanner.provider", uri.getAuthority());
        // Reading through the content resolver checks that the provider URI resolves to the shared
        // file, which ends with the added newline.
        try (InputStream in = activity.getContentResolver().openInputStream(uri)) {
            assertEquals("Hello from a file\nmail bob@example.com\n", new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }

        // Edit, then save: every tab uses the edited text
        edit(activity, "Changed ann@example.org", false);
        // After a cancelled edit, the text stored under "_temp_data_" is unchanged.
        assertEquals("Hello from a file\nmail bob@example.com\n", DataStore.get(activity, String.class, "_temp_data_"));
        edit(activity, "Changed ann@example.org", true);
        waitFor(() -> shown(activity).equals("Changed ann@example.org"));
        ((BottomNavigationView) activity.findViewById(R.id.navigationView)).setSelectedItemId(R.id.bot_nav_email);
        waitFor(() -> activity.findViewById(R.id.labelEmail) != null);
        assertEquals("ann@example.org", ((TextView) activity.findViewById(R.id.labelEmail)).getText().toString());
    }

    @Test
    public void savesTxtAndPdfAndAsksForRatingEveryThirdSave() throws Exception {
        StringBuilder longText = new StringBuilder("Saved words");
        // 120 extra lines make the text long enough that the PDF needs more than one page.
        for (int i = 0; i < 120; i++) {
            longText.append("\nline ").append(i).append(" of a long scanned page");
        }
        ImageToTextActivity activity = openText(longText.toString());
        // The save folder comes from DataStore and is expected to be empty, as the list check
        // below relies on.
        File dir = new File(DataStore.getSaveDirectory(activity));

        // empty name: error, nothing saved; the dialog's ad leaves Save and Cancel their height
        Dialog dialog = openSaveDialog(activity, "", false);
        android.view.ViewGroup ad = dialog.findViewById(R.id.adFrameLayoutHolder);
        // Waits until the ad holder has a child and a height, then checks that Save and Cancel
        // still have a height.
        waitFor(() -> ad.getChildCount() > 0 && ad.getHeight() > 0);
        assertTrue(dialog.findViewById(R.id.btnSave).getHeight() > 0 && dialog.findViewById(R.id.btnCancel).getHeight() > 0);
        dialog.findViewById(R.id.btnSave).performClick();
        assertEquals(str(R.string.file_save_dialog_error_empty), ((TextView) dialog.findViewById(R.id.labelError)).getText().toString());
        assertEquals(0, dir.list().length);
        dialog.dismiss();

        // TXT: the file holds the text; the snackbar shares it as text
        File txt = save(activity, "note", false);
        // The saved TXT gets the same trailing newline as the label.
        assertEquals(longText + "\n", new String(Files.readAllBytes(txt.toPath()), StandardCharsets.UTF_8));
        assertEquals(str(R.string.file_saved), ((TextView) activity.findViewById(R.id.snackbar_text)).getText().toString());
        activity.findViewById(R.id.snackbar_action).performClick();
        Intent share = chooser(activity);
        assertEquals("text/plain", share.getType());
        assertTrue(share.getParcelableExtra(Intent.EXTRA_STREAM).toString().endsWith("/note.txt"));

        // an existing name asks once, the second press overwrites
        Files.write(txt.toPath(), new byte[0]);
        dialog = openSaveDialog(activity, "note", false);
        dialog.findViewById(R.id.btnSave).performClick();
        assertEquals(str(R.string.file_save_dialog_error_overwrite), ((TextView) dialog.findViewById(R.id.labelError)).getText().toString());
        // After the overwrite warning, the Save button takes the OK label, and the next press
        // confirms.
        assertEquals(str(R.string.file_save_dialog_btn_ok), ((TextView) dialog.findViewById(R.id.btnSave)).getText().toString());
        assertEquals(0, txt.length());
        dialog.findViewById(R.id.btnSave).performClick();
        waitFor(() -> txt.length() > 0);
        // Two saves so far, so no rating prompt yet.
        assertFalse(rateDialogShown(activity));

        // PDF, the third save: pages of the screen's size drawn with the text, shared as PDF
        File pdf = save(activity, "doc", true);
        String raw = new String(Files.readAllBytes(pdf.toPath()), StandardCharsets.ISO_8859_1);
        assertTrue(raw.startsWith("%PDF"));
        // The word boundary stops "/Type /Pages" from matching; the number of pieces minus one
        // counts page objects, and more than one means the text spans pages.
        assertTrue(raw.split("/Type /Page\\b").length - 1 > 1);
        // The page image is the first DCTDecode (JPEG) stream; its bytes start after "stream\n" (7
        // characters) and end before "\nendstream", and ISO-8859-1 maps each byte to one char and
        // back unchanged.
        int start = raw.indexOf("stream\n", raw.indexOf("/DCTDecode")) + 7;
        byte[] jpeg = raw.substring(start, raw.indexOf("\nendstream", start)).getBytes(StandardCharsets.ISO_8859_1);
        android.graphics.Bitmap page = android.graphics.BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
        int dark = 0;
        for (int y = 0; y < page.getHeight(); y += 2) {
            for (int x = 0; x < page.getWidth(); x += 2) {
                // Samples every second pixel in each direction and counts those whose blue channel
                // is below 100; more than 100 dark samples shows text was drawn.
                dark += (page.getPixel(x, y) & 0xff) < 100 ? 1 : 0;
            }
        }
        assertTrue(dark > 100);
        activity.findViewById(R.id.snackbar_action).performClick();
        assertEquals("application/pdf", chooser(activity).getType());

        // The third save asks for a rating; once rated it never asks again
        waitFor(() -> rateDialogShown(activity));
        // Presses the rate-yes button found by its text; the next intent is a store page whose
        // data ends with this package's id.
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), str(R.string.app_exit_dialog_btn_rate_yes));
        Intent market = shadowOf(activity).getNextStartedActivity();
        assertTrue(market.getDataString().endsWith("id=" + activity.getPackageName()));
        // Even a cancelled result from the store leaves "_key_rated_" set.
        shadowOf(activity).receiveResult(market, Activity.RESULT_CANCELED, null);
        assertTrue(DataStore.get(activity, Boolean.class, "_key_rated_"));
        // Three more saves make six, a multiple of three, yet no prompt may appear; idling one
        // second gives any delayed dialog time to show first.
        for (int i = 0; i < 3; i++) {
            save(activity, "again" + i, false);
        }
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        assertFalse(rateDialogShown(activity));
    }

    // Turning the screen while the text is written for sharing closes the spinner and shares nothing.
    @Test
    public void turningTheScreenDuringShareClosesItsSpinner() throws Exception {
        ImageToTextActivity activity = openText("Hello from a file");
        turnScreenDuringTask(activity, () -> menu(activity, R.id.share));
        // No activity was started, so the share begun before the turn delivered nothing.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    /**
     * Holds the background tasks that start begins, turns the screen while they wait, checks that
     * their spinner closed with the old screen, then lets the tasks finish.
     */
    public static void turnScreenDuringTask(ImageToTextActivity activity, Runnable start) {
        List<Runnable> tasks = new ArrayList<>();
        // Routes AsyncTask executions into the list instead of running them, so the spinner stays
        // up while the screen turns.
        ShadowPausedAsyncTask.overrideExecutor(tasks::add);
        start.run();
        shadowOf(Looper.getMainLooper()).idle();
        ProgressDialog spinner = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertTrue(spinner.isShowing());

        // recreate destroys the old activity, and its spinner must close with it.
        activity.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(spinner.isShowing());
        // Restores the default executor, then runs the held tasks on this thread and idles so
        // their posted results are delivered.
        ShadowPausedAsyncTask.overrideExecutor(null);
        tasks.forEach(Runnable::run);
        shadowOf(Looper.getMainLooper()).idle();
    }

    // Saving as PDF leaves neither the text it reads nor the PDF it writes open.
    @Test
    public void pdfSaveClosesItsFiles() throws Exception {
        ImageToTextActivity activity = openText("Saved words");
        File pdf = save(activity, "doc", true);
        assertTrue(pdf.length() > 0);
        List<String> open = new ArrayList<>();
        // /proc/self/fd, a Linux feature, lists this process's open descriptors, and each link
        // names the file a descriptor points to.
        try (java.util.stream.Stream<Path> fds = Files.list(Paths.get("/proc/self/fd"))) {
            fds.forEach(fd -> {
                try {
                    open.add(Files.readSymbolicLink(fd).toString());
                } catch (Exception gone) {
                    // closed while listing
                }
            });
        }
        // The canonical path matches the resolved paths the links give; any open file inside the
        // save folder fails the test, with its path as the message.
        File dir = pdf.getParentFile().getCanonicalFile();
        for (String path : open) {
            assertFalse(path, path.startsWith(dir.getPath()));
        }
    }

    private static Dialog openSaveDialog(ImageToTextActivity activity, String name, boolean pdf) {
        menu(activity, R.id.menuSave);
        // The latest dialog must be the save dialog, recognised by its file name field.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog.findViewById(R.id.labelFileName));
        ((android.widget.RadioButton) dialog.findViewById(pdf ? R.id.rBtnPdf : R.id.rBtnTxt)).setChecked(true);
        ((EditText) dialog.findViewById(R.id.labelFileName)).setText(name);
        return dialog;
    }

    private static File save(ImageToTextActivity activity, String name, boolean pdf) throws Exception {
        // The expected file is the name plus .pdf or .txt in the save folder; it is returned
        // without an existence check, and callers check its content.
        File file = new File(DataStore.getSaveDirectory(activity), name + (pdf ? ".pdf" : ".txt"));
        // Remembers the snackbar shown now, so the wait below needs a new one.
        View lastSnackbar = activity.findViewById(R.id.snackbar_text);
        Dialog dialog = openSaveDialog(activity, name, pdf);
        dialog.findViewById(R.id.btnSave).performClick();
        // The dialog closes at once, while the file is written in the background.
        assertFalse(dialog.isShowing());
        // the snackbar of this save, not the one an earlier save left showing
        waitFor(() -> activity.findViewById(R.id.snackbar_text) != null && activity.findViewById(R.id.snackbar_text) != lastSnackbar);
        return file;
    }

    public static Intent chooser(Activity activity) {
        Intent intent;
        // Consumes started intents until a chooser appears, discarding any others; the shared
        // intent sits inside its EXTRA_INTENT.
        while ((intent = shadowOf(activity).getNextStartedActivity()) != null) {
            if (Intent.ACTION_CHOOSER.equals(intent.getAction())) {
                return intent.getParcelableExtra(Intent.EXTRA_INTENT);
            }
        }
        throw new AssertionError("no chooser started");
    }

    private static boolean rateDialogShown(Activity activity) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The rate dialog is recognised by its message text among the latest dialog's views.
        return dialog != null && dialog.isShowing() && find(dialog.getWindow().getDecorView(), str(R.string.rate_us_dialog_message)) != null;
    }

    public static View find(View view, String text) {
        // Depth-first search by exact text that returns the first match, or null.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                View found = find(((android.view.ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    public static void click(View root, String text) {
        View view = find(root, text);
        assertNotNull("no view with text " + text, view);
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    // Opens the editor from the text tab, types the text, then saves or cancels.
    private void edit(ImageToTextActivity activity, String newText, boolean save) throws Exception {
        menu(activity, R.id.menuEdit);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(EditTextActivity.class.getName(), intent.getComponent().getClassName());
        // The editor must receive the current font size in "_ie_font_size_".
        assertEquals(TextDetailsFragment.fontSize, intent.getIntExtra("_ie_font_size_", 0));
        ActivityController<EditTextActivity> controller = Robolectric.buildActivity(EditTextActivity.class, intent).setup();
        EditTextActivity editor = controller.get();
        ((EditText) editor.findViewById(R.id.labelRes)).setText(newText);
        if (save) {
            menu(editor, R.id.menuSave);
        } else {
            // Back cancels, and the save item returns RESULT_OK; the code is passed on below with
            // null data.
            editor.onBackPressed();
        }
        assertTrue(editor.isFinishing());
        int result = shadowOf(editor).getResultCode();
        assertEquals(save ? Activity.RESULT_OK : Activity.RESULT_CANCELED, result);
        shadowOf(activity).receiveResult(intent, result, null);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
