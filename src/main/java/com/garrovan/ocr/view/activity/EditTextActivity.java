/*
 * Lets the user edit a text kept in DataStore under "_temp_data_" and tells the caller whether it
 * was saved. onCreate takes the font size from the launching intent or, after recreation, from the
 * saved bundle, then loads the stored text into the EditText and keeps tempText in step with each
 * change. Only the save menu item writes tempText back to DataStore and returns RESULT_OK, while
 * the close icon and back both return RESULT_CANCELED and leave the store untouched. A banner ad
 * built in setupAds is paused, resumed and destroyed along with the activity.
 */
package com.garrovan.ocr.view.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdSize;
import com.mycool.photo_to_word_cool_Scanner.R;
import com.garrovan.ocr.ads.AdBanner;
import com.garrovan.ocr.billing.AppMode;
import com.garrovan.ocr.util.DataStore;

import app.ui.visibility.events.VisibilityEvent;
import app.ui.visibility.events.VisibilityEventListener;

public class EditTextActivity extends AppCompatActivity {

    /**
     * Working copy of the edited text, written to DataStore only when the user saves.
     */
    private String tempText;
    /**
     * Text size in sp, carried across recreation under the same key the intent uses.
     */
    private int fontSize;

    private AdBanner bannerAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_text);


        Toolbar toolBar = (Toolbar) findViewById(R.id.toolbar);
        toolBar.setNavigationIcon(R.drawable.ic_close);
        setSupportActionBar(toolBar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle("");

        fontSize = 17;
        // A fresh start reads the caller's extra, defaulting to 17 when none is passed; a
        // recreated activity uses the bundle value that onSaveInstanceState wrote.
        if (savedInstanceState == null) {
            fontSize = getIntent().getIntExtra("_ie_font_size_", 17);
        } else {
            fontSize = savedInstanceState.getInt("_ie_font_size_");
        }

        EditText etx = (EditText) findViewById(R.id.labelRes);
        etx.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize);
        tempText = DataStore.get(this, String.class, "_temp_data_");


        setupAds();

        // The text is set before the watcher is attached, so tempText already holds the stored
        // value rather than being set by this call.
        etx.setText(tempText);
        etx.addTextChangedListener(new TextWatcher() {

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The whole current content replaces tempText on every change, so a save always
                // writes exactly what the field shows.
                tempText = s.toString();
            }

            public void afterTextChanged(Editable s) {

            }
        });

        // Hide the ad holder while the listener reports "true"
        VisibilityEvent.setEventListener(this, new VisibilityEventListener(){
            @Override
            public void onVisibilityChanged(boolean value){
                findViewById(R.id.adHolder).setVisibility((value ? View.GONE : View.VISIBLE));
            }
        });
    }


    @Override
    protected void onSaveInstanceState(Bundle savedInstanceState) {
        // Storing the size here is what lets onCreate skip the intent after recreation.
        savedInstanceState.putInt("_ie_font_size_", fontSize);
        super.onSaveInstanceState(savedInstanceState);
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.edit_text_toolbar_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();

        switch (id){
            // The close icon set on the toolbar arrives as home and goes through onBackPressed, so
            // it cancels like the back key.
            case android.R.id.home:
                onBackPressed();
                break;
            case R.id.menuSave:
                // The caller can read the edited text back from DataStore once it sees RESULT_OK.
                DataStore.put(this, String.class, "_temp_data_", tempText);
                setResult(RESULT_OK);
                finish();
                break;
            default:
                return super.onOptionsItemSelected(item);
        }


        return true;
    }



    @Override
    public void onBackPressed() {
        // No DataStore write happens on this path, so unsaved edits are dropped.
        setResult(RESULT_CANCELED);
        finish();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // bannerAd is null for paid licenses or when building failed, so each lifecycle call
        // checks first.
        if(bannerAd != null) {
            bannerAd.pause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if(bannerAd != null) {
            bannerAd.resume();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(bannerAd != null) {
            bannerAd.destroy();
        }
    }


    private void setupAds() {

        // Paid licenses get an emptied holder with zero height, so no banner is ever built and
        // bannerAd stays null, which the lifecycle null checks depend on.
        if (AppMode.adLicense == AppMode.LicenseType.PAID) {
            ((LinearLayout) findViewById(R.id.adHolder)).removeAllViews();
            ((LinearLayout) findViewById(R.id.adHolder)).getLayoutParams().height = 0;
        } else {
            try {
                // The null check keeps a single banner if setupAds runs again on an existing
                // instance.
                if (bannerAd == null) {
                    bannerAd = new AdBanner.AdBannerBuilder(this)
                            .setAdmobUnitId(getResources().getString(R.string.admob_banner))
                            .setFanPlacementId(getResources().getString(R.string.fan_banner))
                            .setAdSize(AdSize.BANNER)
                            .setRefreshInterval(10)
                            .setContainer(findViewById(R.id.adHolder))
                            .build();
                }
                // Any exception from building or loading is swallowed so an ad failure never stops
                // the editor from opening.
                bannerAd.load();

            } catch (Exception e) {
            }
        }
    }

}
