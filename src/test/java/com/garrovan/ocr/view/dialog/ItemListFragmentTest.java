/*
 * Tests the number, e-mail and link tabs of the results screen, opened on known text by openText.
 * tab switches the bottom navigation, waits for the newly made list to have rows and returns each
 * row's label; act taps a row, picks a context-menu entry by its 0-based index and returns the
 * intent that was started. The tests check those intents, the clipboard, toasts and chooser
 * contents, then multi-select through the toolbar, an adapter bound without selection callbacks,
 * and a screen turn during the search.
 */
package com.garrovan.ocr.view.dialog;

import static com.garrovan.ocr.view.activity.ImageToTextFileTest.chooser;
import static com.garrovan.ocr.view.activity.ImageToTextFileTest.menu;
import static com.garrovan.ocr.view.activity.ImageToTextFileTest.openText;
import static com.garrovan.ocr.view.activity.ImageToTextFileTest.str;
import static com.garrovan.ocr.view.activity.ImageToTextFileTest.turnScreenDuringTask;
import static com.garrovan.ocr.view.activity.ImageToTextFileTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.provider.ContactsContract;
import android.support.design.widget.BottomNavigationView;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.garrovan.ocr.model.data.Item;
import com.garrovan.ocr.view.activity.ImageToTextActivity;
import com.garrovan.ocr.view.adapter.ItemAdapter;
import com.mycool.photo_to_word_cool_Scanner.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** The number, e-mail and link tabs of the results screen. */
@RunWith(RobolectricTestRunner.class)
public class ItemListFragmentTest {

    /**
     * The text holds one spaced phone number, a bare number, two e-mail addresses and one www
     * link, so each tab has something to find.
     */
    private static final String TEXT = "Call (212) 555-0134 or room 42\nmail bob@example.com, ann@example.org\nsee www.example.net";

    private static List<String> tab(ImageToTextActivity activity, int tabId) throws Exception {
        // The tab's list replaces the one shown before; wait for the new one to be filled.
        final View before = activity.findViewById(R.id.recyclerView);
        ((BottomNavigationView) activity.findViewById(R.id.navigationView)).setSelectedItemId(tabId);
        // Comparing with the earlier list keeps the old tab's rows from being read; the wait ends
        // only once the new list has at least one row, a placeholder row included.
        waitFor(() -> activity.findViewById(R.id.recyclerView) != before && rows(activity).getChildCount() > 0);
        List<String> values = new ArrayList<>();
        for (int i = 0; i < rows(activity).getChildCount(); i++) {
            values.add(label(rows(activity).getChildAt(i)).getText().toString());
        }
        return values;
    }

    private static RecyclerView rows(ImageToTextActivity activity) {
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        // When no list exists yet, a new empty RecyclerView is returned, so the wait's check reads
        // 0 children instead of throwing.
        return list == null ? new RecyclerView(activity) : list;
    }

    private static TextView label(View row) {
        // The kind of row decides which label it has; the first of these ids found is used, and a
        // row with none fails the test.
        for (int id : new int[]{R.id.labelNumber, R.id.labelEmail, R.id.labelUrl, R.id.labelEmpty}) {
            if (row.findViewById(id) != null) {
                return row.findViewById(id);
            }
        }
        throw new AssertionError("no label");
    }

    // Taps a row, picks the context-menu entry at the index, returns the intent started by it.
    private static Intent act(ImageToTextActivity activity, int row, int entry) {
        rows(activity).getChildAt(row).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
        // Unlike MyFilesActivityTest, the entry goes to clickOnItem unchanged, so 0 is the first
        // menu entry.
        shadowOf(menu).clickOnItem(entry);
        shadowOf(Looper.getMainLooper()).idle();
        // Returns null when the entry started nothing, as for copying.
        return shadowOf(activity).getNextStartedActivity();
    }

    private static Intent inner(Intent chooser) {
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // Sharing, mailing and opening links go through a chooser, and the wrapped intent carries
        // the data.
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    private static String clip(ImageToTextActivity activity) {
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        return clipboard.getPrimaryClip().getItemAt(0).getText().toString();
    }

    @Test
    public void listsFoundItemsAndActsOnOne() throws Exception {
        ImageToTextActivity activity = openText(TEXT);
        // the library (its metadata from the app's assets) finds the spaced number; 42 by the word scan
        assertEquals(List.of("(212) 555-0134", "42"), tab(activity, R.id.bot_nav_number));

        Intent dial = act(activity, 0, 0);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // The tel URI encodes the space and the parentheses, so %20, %28 and %29 are turned back
        // before comparing.
        assertEquals("tel:(212) 555-0134", dial.getData().toString().replace("%20", " ").replace("%28", "(").replace("%29", ")"));
        Intent sms = act(activity, 0, 1);
        assertEquals("vnd.android-dir/mms-sms", sms.getType());
        // Entry 1 opens an SMS screen with the number in the "address" extra.
        assertEquals("(212) 555-0134", sms.getStringExtra("address"));
        Intent contact = act(activity, 1, 2);
        assertEquals(ContactsContract.Intents.Insert.ACTION, contact.getAction());
        // Entry 2 on row 1 inserts a contact with 42 as its phone.
        assertEquals("42", contact.getStringExtra(ContactsContract.Intents.Insert.PHONE));
        // Entry 3 starts nothing; it copies the value and shows a toast.
        act(activity, 1, 3);
        assertEquals("42", clip(activity));
        assertEquals(str(R.string.context_menu_msg_copied), ShadowToast.getTextOfLatestToast());
        assertEquals("(212) 555-0134", inner(act(activity, 0, 4)).getStringExtra(Intent.EXTRA_TEXT));

        assertEquals(List.of("bob@example.com", "ann@example.org"), tab(activity, R.id.bot_nav_email));
        Intent mail = inner(act(activity, 1, 0));
        assertEquals("plain/text", mail.getType());
        // EXTRA_EMAIL holds an array, and its first recipient is the tapped row's address.
        assertEquals("ann@example.org", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);

        // e-mail domains are not links
        assertEquals(List.of("www.example.net"), tab(activity, R.id.bot_nav_link));
        assertEquals("http://www.example.net", inner(act(activity, 0, 0)).getDataString());
    }

    @Test
    public void nothingFoundShowsPlaceholder() throws Exception {
        ImageToTextActivity activity = openText("plain words only");
        // The placeholder formats the category name into categories_not_found: "links" on one tab,
        // "phone numbers" on the other.
        assertEquals(List.of(String.format(str(R.string.categories_not_found), "links")), tab(activity, R.id.bot_nav_link));
        assertEquals(List.of(String.format(str(R.string.categories_not_found), "phone numbers")), tab(activity, R.id.bot_nav_number));
    }

    @Test
    public void multiSelectCopiesAndSharesTheSelection() throws Exception {
        ImageToTextActivity activity = openText(TEXT);
        tab(activity, R.id.bot_nav_number);
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        assertFalse(toolbar.getMenu().findItem(R.id.menuCopy).isVisible());

        // A long press starts selection mode and shows the toolbar's copy item.
        rows(activity).getChildAt(1).performLongClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(toolbar.getMenu().findItem(R.id.menuCopy).isVisible());
        rows(activity).getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Once both rows are picked, the select-all item reads unselect all.
        assertEquals(str(R.string.toolbar_menu_unselect_all), toolbar.getMenu().findItem(R.id.selectAll).getTitle().toString());
        menu(activity, R.id.menuCopy);
        // The copied text follows the order of picking, row 1 then row 0, with each value ending
        // in a newline; copying ends selection mode.
        assertEquals("42\n(212) 555-0134\n", clip(activity));
        assertFalse(toolbar.getMenu().findItem(R.id.menuCopy).isVisible());

        // selectAll picks every row again, which shows the share item and marks the rows'
        // containers selected.
        menu(activity, R.id.selectAll);
        assertTrue(toolbar.getMenu().findItem(R.id.menuShare).isVisible());
        assertTrue(rows(activity).getChildAt(0).findViewById(R.id.container).isSelected());
        menu(activity, R.id.menuShare);
        // Select-all shares in list order, row 0 first, and sharing clears the selection.
        assertEquals("(212) 555-0134\n42\n", chooser(activity).getStringExtra(Intent.EXTRA_TEXT));
        assertFalse(rows(activity).getChildAt(0).findViewById(R.id.container).isSelected());
    }

    // A list made without selection callbacks shows its rows.
    @Test
    public void rowsBindWithoutSelectionCallbacks() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        activity.setTheme(R.style.AppTheme);
        // null is passed where the selection callbacks would go, and binding is still expected to
        // work.
        ItemAdapter adapter = new ItemAdapter(activity, null);
        adapter.setItems(List.of(new Item(0, "42", Item.CONTACT_NUMBER), new Item(1, "bob@example.com", Item.EMAIL), new Item(2, "www.example.net", Item.WEB_LINK)));
        for (int i = 0; i < adapter.getItemCount(); i++) {
            // Each holder is made for its item's view type, so each row gets the label of its
            // kind.
            RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(new FrameLayout(activity), adapter.getItemViewType(i));
            adapter.onBindViewHolder(holder, i);
            assertEquals(adapter.getItems().get(i).getValue(), label(holder.itemView).getText().toString());
        }
    }

    // Turning the screen while a tab is searching closes the search's spinner with the old screen.
    @Test
    public void turningTheScreenDuringTheSearchClosesItsSpinner() throws Exception {
        ImageToTextActivity activity = openText(TEXT);
        // The tab switch is the task during which turnScreenDuringTask turns the screen.
        turnScreenDuringTask(activity, () -> ((BottomNavigationView) activity.findViewById(R.id.navigationView))
                .setSelectedItemId(R.id.bot_nav_email));
    }
}
