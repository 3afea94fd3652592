/*
 * Robolectric tests of the camera start screen: the privacy notice on first launch, taking a
 * photo, and picking one image from the gallery. Each test starts CameraActivity through start()
 * or an ActivityController and drains the main looper so posted work runs. It then checks the
 * dialogs shown, or the MainActivity intent that carries the image path. The "fotoapparat.frame"
 * system property is shared state: the capture test sets it to a PNG, and tearDown clears it.
 * picture() supplies images whose size and white corner let a test check the file that was handed
 * on.
 */
package com.garrovan.ocr.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;

import com.garrovan.ocr.util.PrefsHelper;
import com.mycool.photo_to_word_cool_Scanner.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class CameraCaptureTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Both permissions are granted before any activity starts, so every test runs with them
        // already held.
        shadowOf(app).grantPermissions("android.permission.CAMERA", "android.permission.WRITE_EXTERNAL_STORAGE");
    }

    @After
    public void tearDown() {
        // Clears the frame path set by the capture test so it cannot reach later tests in the same
        // JVM.
        System.clearProperty("fotoapparat.frame");
    }

    /** A red image with a white square in its top left corner. */
    static Bitmap picture(int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.RED);
        Paint paint = new Paint();
        paint.setColor(Color.WHITE);
        // The white square covers a quarter of each side; for 400x300 that is 0..100 by 0..75, so
        // pixel (20,20) lies inside it.
        canvas.drawRect(0, 0, width / 4f, height / 4f, paint);
        return bitmap;
    }

    private CameraActivity start() {
        CameraActivity activity = Robolectric.buildActivity(CameraActivity.class).setup().get();
        // Runs work the activity posted to the main looper during setup, so dialogs and view
        // states exist before the test looks.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static Dialog privacyDialog() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // The privacy dialog is recognised by having an Agree button; other shown dialogs are
            // skipped, and null means none is showing.
            if (dialog.isShowing() && dialog.findViewById(R.id.btnAgree) != null) {
                return dialog;
            }
        }
        return null;
    }

    private String openedImagePath() {
        // Takes the next started activity from the application's queue, so each call consumes one
        // intent; it must be MainActivity, and the image path travels in "_image_path_".
        Intent next = shadowOf(app).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        return next.getStringExtra("_image_path_");
    }

    @Test
    public void firstStartShowsPrivacyNoticeOnce() {
        // Starting from the package's launch intent also checks that CameraActivity is the
        // launcher entry.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(CameraActivity.class.getName(), launch.getComponent().getClassName());
        ActivityController<CameraActivity> first = Robolectric.buildActivity(CameraActivity.class, launch).setup();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(first.get().findViewById(R.id.seekbarZoom).isEnabled()); // the camera runs
        Dialog privacy = privacyDialog();
        assertNotNull(privacy);
        privacy.findViewById(R.id.btnAgree).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(privacy.isShowing());
        // The agreement is stored in PrefsHelper under this key, and the second start below reads
        // that flag and shows no notice.
        assertTrue(PrefsHelper.getInstance(app).getBoolean("_key_privacy_policy_agreed"));
        assertFalse(first.get().isFinishing());
        // The first instance is torn down fully, so the next start is a fresh launch that relies
        // only on the stored agreement.
        first.pause().stop().destroy();

        start();
        assertNull(privacyDialog());
    }

    @Test
    public void captureOpensCropScreenWithThePhoto() throws Exception {
        File frame = new File(app.getCacheDir(), "frame.png");
        try (FileOutputStream out = new FileOutputStream(frame)) {
            // A PNG at quality 100 is lossless, so the photo can be compared by its size and its
            // corner pixel.
            picture(400, 300).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The test expects the photo taken after this to be exactly this picture.
        System.setProperty("fotoapparat.frame", frame.getPath());
        CameraActivity activity = start();
        activity.findViewById(R.id.btnCameraCapture).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Bitmap photo = BitmapFactory.decodeFile(openedImagePath());
        assertEquals(400, photo.getWidth());
        assertEquals(300, photo.getHeight());
        // OR-ing 0x0f0f0f sets the low four bits of each colour channel, so any channel from 0xf0
        // to 0xff reads as 0xff and small encoding drift still matches white; a red pixel stays
        // red and fails.
        assertEquals(Color.WHITE, photo.getPixel(20, 20) | 0x0f0f0f);
        // The capture button must be usable again once the photo has been handed on.
        assertTrue(activity.findViewById(R.id.btnCameraCapture).isEnabled());
    }

    @Test
    public void singlePickFromGalleryOpensCropScreen() {
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        // The gallery image is a JPEG at quality 90, registered as the stream behind a media URI
        // so the activity reads it through the content resolver.
        picture(300, 200).compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        Uri uri = Uri.parse("content://media/external/images/media/7");
        shadowOf(app.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(jpeg.toByteArray()));

        CameraActivity activity = start();
        activity.findViewById(R.id.btnGallery).performClick();
        AlertDialog choice = (AlertDialog) ShadowDialog.getLatestDialog();
        // The negative button of the choice dialog is the single-image option, and it must start
        // ACTION_PICK on external images.
        choice.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pick.getData());
        // Delivers the picked URI as the activity result, as the gallery would; the activity then
        // writes the image to a file and opens MainActivity with that path.
        shadowOf(activity).receiveResult(pick, CameraActivity.RESULT_OK, new Intent().setData(uri));

        Bitmap picked = BitmapFactory.decodeFile(openedImagePath());
        assertEquals(300, picked.getWidth());
        assertEquals(200, picked.getHeight());
    }
}
