/*
 * Launches the camera activity with the camera and storage permissions granted, lets the main
 * looper run for two seconds, then saves PNG screenshots of the window and of any dialog that is
 * showing. It then prints the visible texts depth first. save measures and lays out the view
 * itself, and it asserts nothing.
 */
package com.garrovan.ocr;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garrovan.ocr.view.activity.CameraActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The host's part of the start command (README): starts the launcher activity as the system
 * would, saves a screenshot of what it shows to target/screen.png (and target/dialog.png for a
 * dialog on top) and prints the texts on the screen. Not part of the normal test run.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        // The user grants the camera and storage prompts the screen asks for.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                "android.permission.CAMERA", "android.permission.WRITE_EXTERNAL_STORAGE");
        // setup() takes the activity through create, start and resume, as the system would for a
        // launch.
        Activity activity = Robolectric.buildActivity(CameraActivity.class).setup().get();
        // Advancing the paused clock by 2 s runs delayed posts due within that time before
        // anything is captured.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        System.out.println("Started " + activity.getClass().getName());
        save(activity.getWindow().getDecorView(), "target/screen.png");
        // The latest dialog may already be dismissed, which is why it is also checked for
        // isShowing.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            save(dialog.getWindow().getDecorView(), "target/dialog.png");
            System.out.println("Dialog on top:");
            print(dialog.getWindow().getDecorView());
        }
        System.out.println("Screen:");
        print(activity.getWindow().getDecorView());
    }

    private static void save(View view, String path) throws Exception {
        // A view that has not been laid out yet has size 0, so 1080 by 1920 px is used instead.
        int width = view.getWidth() > 0 ? view.getWidth() : 1080;
        int height = view.getHeight() > 0 ? view.getHeight() : 1920;
        // Exact measure specs followed by layout give the view tree real sizes, so draw renders
        // something even without a window pass.
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and a missing target directory makes
        // FileOutputStream throw FileNotFoundException.
        try (FileOutputStream out = new FileOutputStream(new File(path))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + path);
    }

    private static void print(View view) {
        // A view that is invisible or gone is skipped together with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty texts are skipped so that they do not print blank lines.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
