/*
 * Checks the saved-files screen against a real save folder: a text file and a dot-prefixed
 * temporary copy are written, the screen lists them, and each row's context menu is driven through
 * choose. Opening and sharing are read back from the intents the screen starts. For deletion the
 * prompt is confirmed, the DeleteFileService intents are run by hand, and the test waits for both
 * files to go before checking the empty message.
 */
package com.garrovan.ocr.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.garrovan.ocr.service.DeleteFileService;
import com.garrovan.ocr.util.DataStore;
import com.mycool.photo_to_word_cool_Scanner.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class MyFilesActivityTest {

    private static String text(View row, int id) {
        // The row must already be laid out by the list for its label to be found.
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Taps the row and chooses the context-menu item with the given id. */
    private static void choose(RecyclerView list, int position, int item) {
        list.getChildAt(position).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
        // The item numbers passed in start at 1 while clickOnItem takes a 0-based index; in this
        // menu 1 opens, 2 deletes and 3 shares.
        shadowOf(menu).clickOnItem(item - 1);
        shadowOf(Looper.getMainLooper()).idle();
    }

    // The saved files are listed with their sizes; a text file opens on the results
    // screen, a file is shared, and deleting after asking removes it until the empty message shows.
    @Test
    public void listsOpensSharesAndDeletesSavedFiles() throws Exception {
        File dir = new File(DataStore.getSaveDirectory(RuntimeEnvironment.getApplication()));
        File notes = new File(dir, "notes.txt");
        Files.write(notes.toPath(), "hello".getBytes(StandardCharsets.UTF_8));
        File hidden = new File(dir, ".temp_notes.txt");
        Files.write(hidden.toPath(), "hello".getBytes(StandardCharsets.UTF_8));

        MyFilesActivity screen = Robolectric.buildActivity(MyFilesActivity.class).setup().get();
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        // Only notes.txt is counted; the file whose name starts with a dot is not listed.
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("notes.txt", text(list.getChildAt(0), R.id.labelFileName));
        // "hello" is five bytes in UTF-8, shown as "Size 5 B".
        assertEquals("Size 5 B", text(list.getChildAt(0), R.id.labelFileSize));

        choose(list, 0, 1);
        Intent open = shadowOf(screen).getNextStartedActivity();
        assertEquals(ImageToTextActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(notes.getPath(), open.getStringExtra("savedTextFileLocation"));
        // The name passed to the results screen drops the .txt extension.
        assertEquals("notes", open.getStringExtra("savedFileName"));

        choose(list, 0, 3);
        // The started activity is a chooser, and the send intent is in its EXTRA_INTENT extra.
        Intent share = shadowOf(screen).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());

        choose(list, 0, 2);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Robolectric does not run started services by itself, so each queued delete intent is
        // built into a service and its command is run until the queue is empty.
        for (Intent delete; (delete = shadowOf(screen).getNextStartedService()) != null; ) {
            Robolectric.buildService(DeleteFileService.class, delete).create().startCommand(0, 1);
        }
        // Deletion may finish off the main thread, so the files are polled every 100 ms for up to
        // 50 tries, about five seconds.
        for (int i = 0; i < 50 && (notes.exists() || hidden.exists()); i++) Thread.sleep(100);
        assertFalse(notes.exists());
        // The dot-prefixed copy is expected to be removed along with notes.txt.
        assertFalse(hidden.exists());
        // With the last file gone, the list's first row is the empty-list message.
        assertEquals(screen.getString(R.string.my_file_activity_no_file), text(list.getChildAt(0), R.id.labelEmpty));
    }
}
