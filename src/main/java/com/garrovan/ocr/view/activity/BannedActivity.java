/*
 * Shows a fixed layout with no logic of its own, and pressing back simply finishes it without
 * setting any result for a caller.
 */
package com.garrovan.ocr.view.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.mycool.photo_to_word_cool_Scanner.R;

public class  BannedActivity extends AppCompatActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_banned);
    }

    @Override
    public void onBackPressed() {
            finish();
    }


}
