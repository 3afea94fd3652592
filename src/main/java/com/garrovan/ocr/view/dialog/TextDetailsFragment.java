/*
 * Shows text stored under a DataStore key in a selectable view, sizes the font so the longer lines
 * fit, and offers options menu actions to save, edit, change font size and share. After layout,
 * FontFitTask raises the font from 5 to 17 sp on the UI thread and measures the long lines on a
 * background thread. It keeps the largest size at which all of them fit, then sets the text. The
 * chosen size is stored in the static fontSize, which the font popup changes and the edit action
 * passes on. Sharing writes the text to a timestamped file in the cache directory in the
 * background, then sends it through a FileProvider URI. A progress dialog shows during the write
 * and is closed on detach.
 */
package com.garrovan.ocr.view.dialog;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.FileProvider;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.mycool.photo_to_word_cool_Scanner.R;
import com.garrovan.ocr.util.DataStore;
import com.garrovan.ocr.util.ScreenUtil;
import com.garrovan.ocr.view.activity.ImageToTextActivity;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Calendar;

public class TextDetailsFragment extends Fragment {


    private TextView textView;

    /**
     * These bounds are in sp and apply to the automatic fit. The decrease button stops at
     * minFontSize, but the increase button has no upper limit.
     */
    private final int maxFontSize = 17;
    private final int minFontSize = 5;

    /**
     * Set by showProgress and cleared by hideProgress once it has been dismissed.
     */
    private ProgressDialog progressDialog;


    public TextDetailsFragment() {
        // Required empty public constructor
    }

    /**
     * The flag goes into the arguments bundle so that it survives the fragment being re-created.
     */
    public static TextDetailsFragment newInstance(boolean showEditText) {
        TextDetailsFragment fragment = new TextDetailsFragment();
        Bundle args = new Bundle();
        args.putBoolean("_test_pro_", showEditText);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Because it is static, one value is shared by every instance and outlives this fragment; each
     * onCreateView resets it to minFontSize.
     */
    public static int fontSize;//sp

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //share options menu with activity
        ImageToTextActivity.menuFeaturesEnabled = true;
        // With this set, the framework calls onCreateOptionsMenu and onOptionsItemSelected on this
        // fragment.
        setHasOptionsMenu(true);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mainView = inflater.inflate(R.layout.fragment_text_details, container, false);
        textView = (TextView) mainView.findViewById(R.id.labelRes);


        // shareText reads the same key, so the text shown and the text shared come from the same
        // stored value.
        String data = DataStore.get(getContext(), String.class, "_temp_data_");

        fontSize = minFontSize;

        textView.setTextIsSelectable(true);

        // wait until the view is laid out so that its width is known
        textView.post(new Runnable() {
            @Override
            public void run() {
                // data must not be null here. If the text is empty, the fit is skipped and the
                // view is left without text.
                if (!data.isEmpty()) {
                    new FontFitTask(data).execute();
                }
            }
        });


        return mainView;
    }


    // finds the largest font size at which every long line fits the view's width
    private class FontFitTask extends AsyncTask<Void, Integer, Void> {
        /**
         * Read on the background thread while the UI thread resizes the text; it is fetched again
         * in applyTextSize after each size change.
         */
        Paint paint;
        String text;
        int viewWidth;

        public FontFitTask(String text) {
            this.text = text;

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // This runs on the UI thread after layout, so the width is known. Padding is
            // subtracted to get the space actually available to a line.
            viewWidth = textView.getWidth() - textView.getPaddingLeft() - textView.getPaddingRight();

            // setTextSize with a plain number uses sp, which matches the sp sizes applied later.
            textView.setTextSize(minFontSize);

            paint = textView.getPaint();
        }

        @Override
        protected Void doInBackground(Void... params) {

            String[] textLines = text.split("\n");

            java.util.List list = new ArrayList();

            for (String line : textLines) {
                // Only lines longer than 21 characters are measured; shorter lines are taken to
                // fit and are left out of the check.
                if (!line.isEmpty() && line.length() > 21) {
                    list.add(line);
                }
            }

            textLines = new String[list.size()];

            list.toArray(textLines);

            // Stays at minFontSize if even the smallest size is too wide, so the result is never
            // below 5.
            int fontSizeAttempt = minFontSize;

            Rect bounds = new Rect();

            // Example: with a view width of 300 px, suppose the widest long line measures 290 px
            // at 12 sp and 315 px at 13 sp. The loop then stops at 13 and keeps 12.
            for (int i = minFontSize; i <= maxFontSize; i++) {

                // applied on the UI thread; the pause lets the paint pick up the new size
                publishProgress(i);

                try {
                    Thread.sleep(50);
                } catch (InterruptedException e) {
                }

                boolean fits = true;

                // A single line that is too wide fails the current size. With no long lines the
                // test always passes, and the loop runs up to maxFontSize.
                for (String s : textLines) {

                    paint.getTextBounds(s, 0, s.length(), bounds);

                    if (bounds.width() > viewWidth) {
                        fits = false;
                        break;
                    }
                }

                // Sizes only grow, so the first size that fails ends the search.
                if (!fits) {
                    break;
                }

                fontSizeAttempt = i;

            }

            fontSize = fontSizeAttempt;

            // Applies the chosen size again, because the last size tried may have been one step
            // too large.
            publishProgress(fontSize);

            return null;
        }


        @Override
        protected void onProgressUpdate(Integer... values) {
            applyTextSize(values);
        }

        protected void applyTextSize(Integer... pFontSize) {
            super.onProgressUpdate(pFontSize);
            // The fragment may have been removed while the task ran; in that case the views are
            // left alone.
            if (isAdded()) {
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, pFontSize[0]);
                paint = textView.getPaint();
            }

        }

        protected void applyText(Void pVoid) {
            super.onPostExecute(pVoid);

            // The text is set only after the size is final, so the text is never shown at the
            // trial sizes.
            if(isAdded()) {
                textView.setText(text);
            }
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            applyText(aVoid);
        }
    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

        inflater.inflate(R.menu.text_details_toolbar_menu, menu);

    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        boolean result;
        switch (item.getItemId()) {
            case R.id.menuSave: {
                ((ImageToTextActivity) getActivity()).showSaveDialog();
                result = true;
                break;
            }
            case R.id.menuEdit: {

                ((ImageToTextActivity) getActivity()).openEditTextActivity(fontSize);
                result = true;
                break;
            }
            case R.id.fontSize: {
                showFontSizePopup();
                result = true;
                break;
            }
            case R.id.share: {
                shareText();
                result = true;
                break;
            }

            default: {
                result = super.onOptionsItemSelected(item);
            }
        }

        return result;
    }

    private void showFontSizePopup() {

        // The popup is anchored to the view of the toolbar's font size item, which is looked up
        // through the activity.
        final View view = getActivity().findViewById(R.id.fontSize);
        final PopupWindow popUp = new PopupWindow(getContext());

        LayoutInflater layoutInflater = getLayoutInflater();

        View popupView = layoutInflater.inflate(R.layout.layout_popup_window, null);

        popUp.setContentView(popupView);

        popupView.findViewById(R.id.labelFontIn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Unlike decrease, increase has no upper limit.
                fontSize++;
                textView.setTextSize(fontSize);
            }
        });

        popupView.findViewById(R.id.labelFontDe).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The size stops at minFontSize; trying to go below it shows a toast instead.
                if (fontSize == minFontSize) {
                    final FragmentActivity activity = getActivity();
                    if (activity != null && isAdded()) {
                        Toast.makeText(activity, getResources().getString(R.string.font_decrease_warn), Toast.LENGTH_LONG).show();
                    }
                } else {
                    fontSize--;
                    textView.setTextSize(fontSize);
                }
            }
        });


        popUp.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
        popUp.setWidth(LinearLayout.LayoutParams.WRAP_CONTENT);
        popUp.setOutsideTouchable(true);
        popUp.setFocusable(true);
        // A non-null background lets a touch outside the popup dismiss it.
        popUp.setBackgroundDrawable(new BitmapDrawable());
        // The popup is measured with unspecified bounds so its height is known before it is shown,
        // which is needed to place it above the anchor.
        popupView.measure(View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED), View.MeasureSpec
                .makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

        int[] loc = new int[2];
        view.getLocationOnScreen(loc);
        // Example: on a 1920 px tall screen this gap is 1 px, and integer division makes it 0 px
        // on screens under 1000 px tall.
        int offsetY = ScreenUtil.getScreenHeight(getContext()) / 1000;
        // Puts the popup's bottom edge just above the anchor's top edge, aligned with the anchor's
        // left edge.
        popUp.showAtLocation(view, Gravity.TOP | Gravity.LEFT, loc[0], loc[1] - popupView.getMeasuredHeight() - offsetY);
    }

    private void shareText() {
        String data = DataStore.get(getContext(), String.class, "_temp_data_");
        // The millisecond timestamp gives each share its own file name; two shares started in the
        // same millisecond would get the same name.
        String fileName = Calendar.getInstance().getTimeInMillis() + ".txt";
        new ShareTextTask(getContext(), fileName, data).execute();
    }


    private class ShareTextTask extends AsyncTask<Void, Void, File> {

        private Context context;
        private String fileName;
        private String content;


        public ShareTextTask(Context context, String fileName, String content) {
            this.context = context;
            this.fileName = fileName;
            this.content = content;
        }

        @Override
        protected File doInBackground(Void... params) {
            return writeToCache();
        }

        @Override
        protected void onPostExecute(File file) {
            deliverFile(file);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The progress dialog is shown on the UI thread before the write starts, and
            // deliverFile closes it.
            showProgress(getResources().getString(R.string.share_text_as_file));

        }

        protected void deliverFile(File file) {
            super.onPostExecute(file);
            hideProgress();

            // A file written after the fragment has left the screen is not shared.
            if (!isAdded()) {
                return;
            }
            // A null file means writeToCache failed.
            if (file == null) {
                Toast.makeText(getContext(), getResources().getString(R.string.could_not_share), Toast.LENGTH_LONG).show();

            } else {

                Intent sendIntent = new Intent(Intent.ACTION_SEND);
                sendIntent.setType("text/plain");

                // The authority is the package name plus ".provider", and it must match the app's
                // declared FileProvider for the URI to resolve.
                Uri uri = FileProvider.getUriForFile(getContext(), getContext().getApplicationContext().getPackageName() + ".provider", new File(file.getPath()));

                sendIntent.putExtra(Intent.EXTRA_STREAM, uri);
                sendIntent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.share_intent_title));
                // The title string is used for both subject and text; the file itself travels as
                // EXTRA_STREAM.
                sendIntent.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.share_intent_title));

                startActivity(Intent.createChooser(sendIntent, getResources().getString(R.string.share_intent_title)));
            }
        }


        protected File writeToCache() {
            File toShareFile = null;

            File cacheDir = context.getCacheDir();

            // The result of mkdir is ignored; if creating the directory fails, opening the file
            // throws and the catch below returns null.
            if (!cacheDir.exists()) {

                cacheDir.mkdir();
            }

            try {
                toShareFile = new File(cacheDir, fileName);

                // try-with-resources closes the writer even if the write fails, and the text is
                // encoded as UTF-8.
                try (Writer output = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(toShareFile), "UTF8"))) {
                    output.write(content);
                    output.flush();
                }

            } catch (Exception | OutOfMemoryError e) {
                toShareFile = null;
                e.printStackTrace();
            }

            return toShareFile;
        }

    }

    private void showProgress(String s) {
        progressDialog = new ProgressDialog(getContext());
        progressDialog.setCancelable(false);
        progressDialog.setIndeterminate(true);
        progressDialog.setMessage(s);
        progressDialog.show();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // The share task's spinner belongs to the old window, so it is closed when the fragment
        // leaves.
        hideProgress();
    }

    private void hideProgress() {
        // The field is cleared only when the dialog was still showing.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

}
