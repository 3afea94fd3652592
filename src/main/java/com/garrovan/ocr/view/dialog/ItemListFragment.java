/*
 * Shows a list of items of one type (email addresses, web links, contact numbers, or otherwise
 * runs of digits) extracted from text stored in DataStore under "_temp_data_". Once the view
 * exists, a SearchTask runs the extraction off the main thread behind a non-cancelable spinner and
 * hands the result to ItemAdapter, or a single placeholder item when nothing matched. Selection
 * state lives in SelectionModel, which calls back into this fragment; those callbacks refresh the
 * adapter and rebuild the options menu, whose copy and share entries appear only in selection
 * mode. callbacks and selection are created in onAttach and cleared in onDetach, and setupList
 * passes them to the adapter, so attach must come before view creation.
 */
package com.garrovan.ocr.view.dialog;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.ClipboardManager;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.mycool.photo_to_word_cool_Scanner.R;
import com.garrovan.ocr.util.DataStore;
import com.garrovan.ocr.model.data.Item;
import com.garrovan.ocr.view.SelectionModel;
import com.garrovan.ocr.view.ResultCallbacks;
import com.garrovan.ocr.view.activity.ImageToTextActivity;
import com.garrovan.ocr.view.adapter.ItemAdapter;
import com.garrovan.ocr.view.adapter.GridSpacingDecoration;

import io.michaelrocks.libphonenumber.android.PhoneNumberMatch;
import io.michaelrocks.libphonenumber.android.PhoneNumberUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ItemListFragment extends Fragment implements SelectionModel.SelectionListener {

    private ItemAdapter adapter;
    private boolean allSelected;
    private ResultCallbacks callbacks;
    private SelectionModel selection;
    private ProgressDialog progressDialog;
    private String title = "";

    /**
     * The item type stored here is also used as an index into the categories string array when no
     * match is found, so it must be a valid index there.
     */
    public static ItemListFragment newInstance(int itemType, String title) {
        ItemListFragment fragment = new ItemListFragment();
        Bundle args = new Bundle();
        args.putInt("_item_type_", itemType);
        args.putString("_args_title_", title);
        fragment.setArguments(args); // Register arguments
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // If either constructor throws ClassCastException, the field it was about to set stays
            // null; the null checks in the copy, share, selectAll and deselectAll paths cover that
            // case.
            this.callbacks = new ResultCallbacks(context);
            this.selection = new SelectionModel(this);
        } catch (ClassCastException e) {
            /* no action */
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Dropped on detach so the fragment holds no reference to the old context; the search's
        // spinner belongs to the old window, so it is closed here.
        this.callbacks = null;
        this.selection = null;
        hideProgress();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Writes a static flag on ImageToTextActivity, so the change is seen by every instance of
        // that activity.
        ImageToTextActivity.menuFeaturesEnabled = false;
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_list_item, container, false);
        // setupList builds the adapter from callbacks and selection, which onAttach has already
        // set by this point.
        setupList(getContext(), (RecyclerView) view.findViewById(R.id.recyclerView));
        title = getArguments().getString("_args_title_");
        // Reset on every view build, so the toggle entry starts as "select all" even when the
        // fragment is re-shown.
        allSelected = false;
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The search text is read from DataStore on the main thread; only the matching runs in the
        // background.
        new SearchTask(DataStore.get(getContext(), String.class, "_temp_data_"),
                getArguments().getInt("_item_type_")).execute();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.item_list_toolbar_menu, menu);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        if (selection.isSelectionMode()) {
            menu.findItem(R.id.menuCopy).setVisible(true);
            menu.findItem(R.id.menuShare).setVisible(true);
        } else {
            menu.findItem(R.id.menuCopy).setVisible(false);
            menu.findItem(R.id.menuShare).setVisible(false);
        }

        // One menu entry serves both actions: its title and icon follow allSelected, and
        // onOptionsItemSelected picks selectAll or deselectAll from the same flag.
        menu.findItem(R.id.selectAll).setTitle(allSelected ?
                getResources().getString(R.string.toolbar_menu_unselect_all) :
                getResources().getString(R.string.toolbar_menu_select_all));

        menu.findItem(R.id.selectAll).setIcon(allSelected ?
                        R.drawable.bg_deselect_all :
                        R.drawable.bg_select_all
        );
        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean delivered = true;
        switch (item.getItemId()) {
            case R.id.menuCopy:
                if (selection != null) {
                    allSelected = false;
                    // The selected values are read before clearSelection, because clearing first
                    // would leave nothing to copy.
                    String text = selection.getSelectedValues();
                    selection.clearSelection();
                    // Rebuilding the menu runs onPrepareOptionsMenu again, which hides copy and
                    // share now that selection mode has ended.
                    getActivity().invalidateOptionsMenu();
                    copyToClipboard(getContext(), text);
                    refresh();
                }
                break;
            case R.id.menuShare:
                if (selection != null) {
                    allSelected = false;
                    String text = selection.getSelectedValues();
                    selection.clearSelection();
                    getActivity().invalidateOptionsMenu();
                    shareText(text);
                    refresh();
                }
                break;
            case R.id.selectAll:
                if (!allSelected) {
                    selectAll();
                } else {
                    deselectAll();
                }
                break;
            default:
                // Ids not handled here fall through to the base class, whose result is returned.
                delivered = super.onOptionsItemSelected(item);
                break;
        }
        return delivered;
    }

    @Override
    public void onSelectionStart() {
        // Entering or leaving selection mode changes which menu entries show and how rows draw, so
        // both the menu and the list are refreshed.
        getActivity().invalidateOptionsMenu();
        refresh();
    }

    @Override
    public void onSelectionEnd() {
        getActivity().invalidateOptionsMenu();
        refresh();
    }

    @Override
    public void onItemCountChanged(int count) {
        adapter.notifyDataSetChanged();
        // Everything counts as selected only when the selected count equals the adapter's item
        // count and is non-zero. Example: with 5 items, a count of 5 sets the flag, a count of 4
        // clears it, and an empty list with count 0 never sets it. The menu is rebuilt when the
        // flag is set, and on clearing only if it was set before.
        if (count == adapter.getItemCount() && count != 0) {
            allSelected = true;
            getActivity().invalidateOptionsMenu();
        } else {
            if (allSelected) {
                allSelected = false;
                getActivity().invalidateOptionsMenu();
            }
        }
    }

    public void refresh() {
        adapter.notifyDataSetChanged();
    }

    private void setupList(Context context, RecyclerView recyclerView) {
        // The cast requires the hosting context to be an ImageToTextActivity; any other host
        // throws ClassCastException here.
        adapter = new ItemAdapter((ImageToTextActivity) context, callbacks, selection);
        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        recyclerView.addItemDecoration(new GridSpacingDecoration(16, GridSpacingDecoration.VERTICAL));
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapter);
    }

    private void showProgress(String message) {
        // Each call creates a new dialog and replaces the stored reference; setCancelable(false)
        // keeps the user from dismissing it, so hideProgress is the only way it closes.
        progressDialog = new ProgressDialog(getContext());
        progressDialog.setCancelable(false);
        progressDialog.setIndeterminate(true);
        progressDialog.setMessage(message);
        progressDialog.show();
    }

    private void hideProgress() {
        // Can be called repeatedly or with no dialog shown; the field is always nulled afterwards.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        progressDialog = null;
    }

    private ArrayList<Item> findPhoneNumbers(Context context, String searchable) {
        ArrayList<Item> matches = new ArrayList<>();
        Iterator<PhoneNumberMatch> result = null;
        try {
            // "US" is the default region for numbers written without a country code. Any exception
            // from creating the parser or searching leaves result null, and an empty list is
            // returned.
            result = PhoneNumberUtil.createInstance(context).findNumbers(searchable, "US").iterator();
        } catch (Exception e) {
            // Nothing
        }
        if (result != null) {
            int index = 0;
            while (result.hasNext()) {
                PhoneNumberMatch number = result.next();
                // rawString is the number exactly as written in the input, which lets findItems
                // remove it from the text by literal replacement.
                matches.add(new Item(index, number.rawString(), Item.CONTACT_NUMBER));
                index++;
            }
        }
        return matches;
    }

    private List<Item> findMatches(String text, int itemType) {
        // We handle contact numbers differently than other items.
        if (itemType == Item.CONTACT_NUMBER) {
            return findItems(text);
        }

        // Now for other itemTypes
        Matcher matchIterator = patternFor(itemType).matcher(text);
        List<Item> matches = new ArrayList<>();
        int index = 0;
        // Each match becomes an Item numbered from 0 in the order found.
        while (matchIterator.find()) {
            if (itemType == Item.CONTACT_NUMBER || itemType == Item.EMAIL) {
                matches.add(new Item(index++, matchIterator.group(), itemType));
            } else {
                matches.add(new Item(index, matchIterator.group(), itemType));
                index++;
            }
        }

        if (matches.size() == 0) {
            // An empty result is reported as null, which deliverResults turns into the placeholder
            // item.
            return null;
        }

        return matches;
    }

    /**
     * Works in two passes: the phone-number library first, then a digit pattern applied to each
     * remaining whitespace-separated word. New ids continue from the library's count, so with 2
     * library matches the word matches get ids 2, 3 and so on.
     */
    private List<Item> findItems(final String allText){
        String text = allText;
        int count = 0;
        List<Item> result = findPhoneNumbers(getContext(), text);
        count = result.size();
        //Remove all numbers ie phonenumbers to avoid conflicts.
        for(int i = 0; i < count; i++){
            // Every occurrence of each raw number string is removed, so the word pass cannot
            // report the same digits a second time.
            text = text.replace(result.get(i).getValue(), "");
        }
        //Now split by whitespace and iterate.
        String[] words = text.split("\\s+");
        NumberMatch match;
        for(String word : words) {
            match = matchNumber(word);
            if(match.found){
                //this is the unformatted value.
                result.add(new Item(count++, match.number, Item.CONTACT_NUMBER));
            }
        }

        if(result.size() == 0)
            return null;
        return result;
    }

    private NumberMatch matchNumber(final String text){
        // Compiled on every call, so once per word. Digits may be joined by '.', '-', ':' or '/';
        // for example "#42," yields "42" and "12:30" yields "12:30". The pattern has five groups,
        // so once find succeeds, group 2 is always read.
        Pattern pattern = Pattern.compile("(^|[^0-9]){1}?-?((\\d+([\\.\\-:\\/][\\d+])?)+)($|[^0-9]){1}");
        Matcher m = pattern.matcher(text);
        if(m.find() && m.groupCount() > 1){
            //Group 2 holds the number itself
            return new NumberMatch(m.group(2), true);
        }
        // No match gives number null and found false; callers check found before reading number.
        return new NumberMatch();
    }

    private Pattern patternFor(int itemType) {
        Pattern EMAIL_ADDRESS = Patterns.EMAIL_ADDRESS;
        Pattern WEB_URL = Patterns.WEB_URL;
        // Fallback for any other type: each run of digits is one match, so "Room 12 floor 3"
        // yields "12" and "3".
        Pattern CONTACT_PHONE = Pattern.compile("\\d+");
        if (itemType == Item.EMAIL) {
            return EMAIL_ADDRESS;
        }
        if (itemType == Item.WEB_LINK) {
            return WEB_URL;
        }
        return CONTACT_PHONE;
    }

    private void copyToClipboard(Context context, String text) {
        // Before Honeycomb only android.text.ClipboardManager exists; later versions store a
        // plain-text ClipData labelled "Copied Text". Both paths show the same toast.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            android.text.ClipboardManager clipboardManager =
                    (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            clipboardManager.setText(text);
            Toast.makeText(getContext(), getResources().getString(R.string.context_menu_msg_copied), Toast.LENGTH_SHORT).show();
        } else {
            android.content.ClipboardManager clipboardManager =
                    (android.content.ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clipData = ClipData.newPlainText("Copied Text", text);
            clipboardManager.setPrimaryClip(clipData);
            Toast.makeText(getContext(), getResources().getString(R.string.context_menu_msg_copied), Toast.LENGTH_SHORT).show();
        }
    }

    private void shareText(String text) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, text);
        try {
            // The chooser lets the user pick the receiving app; if no activity can handle it, a
            // long toast is shown instead of crashing.
            startActivity(Intent.createChooser(intent,
                    getResources().getString(R.string.share_intent_title)));
        } catch (ActivityNotFoundException exception) {
            Toast.makeText(getContext(),
                    getResources().getString(R.string.could_not_share),
                    Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Only adds items not already selected. The index counts only newly selected items, so it is
     * not the item's list position when some were already selected: with A, B, C and only B
     * selected, A gets 0 and C gets 1.
     */
    private void selectAll() {
        if (adapter != null && !adapter.isEmpty()) {
            List<Item> items = adapter.getItems();
            if (selection != null) {
                selection.startSelection();
                int index = 0;
                for (Item item : items) {
                    if (!selection.isSelected(item)) {
                        selection.select(item, index++);
                    }
                }
            }
        }
    }

    private void deselectAll() {
        if (adapter != null && !adapter.isEmpty()) {
            List<Item> items = adapter.getItems();
            if (selection != null) {
                // Selection mode is started before deselecting, and every item is passed along
                // with its list position, whether or not it was selected.
                selection.startSelection();
                int index = 0;
                for (Item item : items) {
                    selection.deselect(item, index++);
                }
            }
        }
    }

    private class SearchTask extends AsyncTask<Void, Void, List<Item>> {

        private final String[] categories;
        private String query;
        private int itemType;

        public SearchTask(String query, int itemType) {
            // Read in the constructor, on the main thread while the fragment is attached, because
            // deliverResults needs the category names later.
            this.categories = getResources().getStringArray(R.array.categories);
            this.query = query;
            this.itemType = itemType;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The spinner is shown before the background work starts, and hidden in deliverResults
            // or onDetach.
            showProgress(getResources().getString(R.string.searching));
        }

        @Override
        protected void onPostExecute(List<Item> list) {
            super.onPostExecute(list);
            deliverResults(list);
        }

        protected void deliverResults(List<Item> list) {
            // Results arriving after the fragment has left the screen are dropped; its spinner
            // was closed in onDetach.
            if (isAdded()) {
                hideProgress();
                if (list == null || list.size() == 0) {
                    list = new ArrayList<>();
                    // The placeholder has id -1, type 5 and a message naming the category at index
                    // itemType.
                    list.add(new Item(-1, String.format(
                            getResources().getString(R.string.categories_not_found), categories[itemType]
                    ), 5));
                }
                adapter.setItems(list);
            }
        }

        protected List<Item> search(Void... params) {
            List<Item> list;
            if (itemType == Item.WEB_LINK) {
                final String filtered = query.replaceAll(Patterns.EMAIL_ADDRESS.pattern(),
                        "");
                list = findMatches(filtered, itemType);
            } else {
                list = findMatches(query, itemType);
            }
            return list;
        }

        @Override
        protected List<Item> doInBackground(Void... voids) {
            // Runs on the AsyncTask worker thread; its result reaches onPostExecute on the main
            // thread.
            return search(voids);
        }
    }

    /**
     * Result holder for matchNumber: found is true only when number holds the matched digits.
     */
    private class NumberMatch{
        private String number;
        private boolean found;

        public NumberMatch(){
            this(null, false);
        }


        public NumberMatch(String number, boolean found){
            this.number = number;
            this.found = found;
        }
    }
}
