/*
 * Opens a multi-image picker on first creation and waits for its result under request code 103.
 * The picker allows up to 10 images and applies a GIF size filter with 320, 320 and 5 MiB limits.
 * When the user confirms at least one image, the picked paths are sent to BatchProcessingActivity
 * as an extra. Every result then finishes this activity, whatever its request code or outcome, so
 * the activity only acts as a launch step and sets no content of its own.
 */
package com.garrovan.ocr.batch_image_processing.view.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.garrovan.ocr.batch_image_processing.picker.GifSizeFilter;
import com.garrovan.ocr.batch_image_processing.picker.GlideImageEngine;
import com.garrovan.ocr.util.AppUtils;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;

import java.util.ArrayList;

public class MultipleImageActivity extends AppCompatActivity
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // A recreated activity (saved state present) still waits for the picker it opened.
        if (savedInstanceState != null)
            return;

        // The 103 passed to forResult must match the request code checked in onActivityResult, or
        // the pick is ignored and the activity just finishes.
        Matisse.from(this)
                .choose(MimeType.ofImage())
                .countable(true)
                .maxSelectable(10)
                .addFilter(new GifSizeFilter(320, 320, 5*1024*1024))
                .gridExpectedSize(AppUtils.dpToPx(this, 110f))
                .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
                .thumbnailScale(0.85f)
                .imageEngine(new GlideImageEngine())
                .forResult(103);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        if (requestCode == 103)
        {
            // A cancelled picker skips the hand-off.
            if (resultCode == RESULT_OK)
            {
                // Copies the picked paths into an ArrayList so the list can be put into the intent
                // as a Serializable extra.
                ArrayList paths = new ArrayList<>(Matisse.obtainPathResult(data));

                // An empty selection starts nothing, so BatchProcessingActivity is only opened
                // with at least one path.
                if (paths != null && paths.size() != 0)
                {
                    Intent intent = new Intent(this, BatchProcessingActivity.class);
                    intent.putExtra("_ie_multi_image_path_", paths);
                    startActivity(intent);
                }
            }

            // Finishing after both the hand-off and a cancel means back navigation never returns
            // to this activity, which has no layout.
            finish();
        }
        else
        {
            finish();
        }
    }
}
