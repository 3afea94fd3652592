/*
 * Checks the multi-image pick flow. MultipleImageActivity opens the Matisse picker for a result,
 * the chosen files come back, and the screen forwards their paths to BatchProcessingActivity and
 * finishes. The "matisse.folder" system property is set to a temporary folder of drawn images and
 * cleared after each test. A second test recreates the screen while its picker is still open.
 */
package com.garrovan.ocr.batch_image_processing.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.garrovan.ocr.batch_image_processing.BatchWork;
import com.garrovan.ocr.util.DataStore;
import com.mycool.photo_to_word_cool_Scanner.R;
import com.zhihu.matisse.ui.MatisseActivity;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;

@RunWith(RobolectricTestRunner.class)
public class MultipleImageActivityTest {

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    @After
    public void tearDown() {
        // Clearing the property keeps the temporary folder from reaching later tests that start
        // the picker.
        System.clearProperty("matisse.folder");
    }

    // The picked images reach the batch screen, one cell each, with the pro balance shown.
    @Test
    public void pickedImagesOpenOnTheBatchScreen() throws Exception {
        File folder = temp.newFolder("pictures");
        File first = BatchWork.drawText(folder, "one.jpg", "HELLO");
        File second = BatchWork.drawText(folder, "two.jpg", "WORLD");
        System.setProperty("matisse.folder", folder.getPath());
        // Seeds the trial scans, so the batch screen's balance label reads 3.
        DataStore.initUsage(RuntimeEnvironment.getApplication());

        Activity multiple = Robolectric.buildActivity(MultipleImageActivity.class).setup().get();
        ShadowActivity.IntentForResult pick = shadowOf(multiple).getNextStartedActivityForResult();
        // The picker is started right away during setup, with request code 103, and the result
        // must carry that same code back.
        assertEquals(103, pick.requestCode);

        MatisseActivity picker = Robolectric.buildActivity(MatisseActivity.class, pick.intent).setup().get();
        // Views are reached by child index. Any change to the picker's layout order breaks these
        // lookups.
        ViewGroup root = (ViewGroup) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
        GridView grid = (GridView) root.getChildAt(2);
        // Exactly the two drawn images are listed from the folder.
        assertEquals(2, grid.getAdapter().getCount());
        // Selects the items at positions 0 and 1, which are both images.
        grid.performItemClick(null, 0, 0);
        grid.performItemClick(null, 1, 0);
        ((ViewGroup) root.getChildAt(0)).getChildAt(1).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());

        // Feeds the picker's result intent back to the waiting screen as its activity result.
        shadowOf(multiple).receiveResult(pick.intent, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        assertTrue(multiple.isFinishing());
        Intent batch = shadowOf(multiple).getNextStartedActivity();
        ArrayList<String> paths = batch.getStringArrayListExtra("_ie_multi_image_path_");
        // The paths are compared as sets because the order of the picked paths is not fixed by
        // this test.
        assertEquals(new HashSet<>(Arrays.asList(first.getPath(), second.getPath())), new HashSet<>(paths));

        BatchProcessingActivity screen = Robolectric.buildActivity(BatchProcessingActivity.class, batch).setup().get();
        RecyclerView list = screen.findViewById(R.id.listImage);
        assertEquals(2, list.getAdapter().getItemCount());
        // Both cells are laid out, not just counted by the adapter.
        assertEquals(2, list.getChildCount());
        assertEquals("3", ((TextView) screen.findViewById(R.id.labelProScanLeft)).getText().toString());
    }

    // Recreated while its picker is open (the device turns), the screen waits for that picker
    // and opens no second one.
    @Test
    public void recreatedScreenOpensNoSecondPicker() {
        ActivityController<MultipleImageActivity> controller = Robolectric.buildActivity(MultipleImageActivity.class).setup();
        assertEquals(103, shadowOf(controller.get()).getNextStartedActivityForResult().requestCode);
        controller.recreate();
        // Null means the recreated screen started no new activity for result.
        assertNull(shadowOf(controller.get()).getNextStartedActivityForResult());
    }
}
