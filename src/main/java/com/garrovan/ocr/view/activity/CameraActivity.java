/*
 * Full-screen scanning camera: it previews the back camera with Fotoapparat, saves each capture as
 * a JPEG under DCIM/Camera, and passes that path, or a path resolved from a gallery pick, to
 * MainActivity in the "_image_path_" extra. Permission state drives most lifecycle callbacks: the
 * camera starts only when both camera and storage access are granted. The same check leads to the
 * privacy consent dialog and, after consent, to a one-time subscription sync behind a blocking
 * spinner that a local broadcast closes. The exit, permission, privacy and internet dialogs share
 * one alertDialog field, so each checks whether another is showing before it replaces it. Remote
 * config values are copied into SkuConstants at startup and again after each fetch.
 */
package com.garrovan.ocr.view.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.cyvirex.promolab.MoreAppsView;
import com.mycool.photo_to_word_cool_Scanner.R;
import com.garrovan.ocr.ads.AdManager;
import com.garrovan.ocr.ads.InterstitialAdHelper;
import com.garrovan.ocr.application.MyApplication;
import com.garrovan.ocr.batch_image_processing.view.activity.MultipleImageActivity;
import com.garrovan.ocr.billing.AppMode;
import com.garrovan.ocr.billing.IapManager;
import com.garrovan.ocr.broadcast.BannedUserMonitor;
import com.garrovan.ocr.firebaseutil.FirebaseReporter;
import com.garrovan.ocr.util.AppUtils;
import com.garrovan.ocr.util.DataStore;
import com.garrovan.ocr.util.FileCopier;
import com.garrovan.ocr.util.MediaScanner;
import com.garrovan.ocr.util.Permissions;
import com.garrovan.ocr.util.PrefsHelper;
import com.garrovan.ocr.util.SkuConstants;
import com.garrovan.ocr.view.activity.iap.IAPActivity;
import com.garrovan.ocr.view.custom_view.AbstractDialogView;
import com.garrovan.ocr.view.custom_view.FreeScanDisabledView;
import com.garrovan.ocr.view.custom_view.PrivacyDialogView;
import com.garrovan.ocr.view.custom_view.SimpleDialogView;
import com.garrovan.ocr.view.dialog.IapDialogFragment;

import io.fotoapparat.Fotoapparat;
import io.fotoapparat.configuration.UpdateConfiguration;
import io.fotoapparat.error.CameraErrorListener;
import io.fotoapparat.exception.camera.CameraException;
import io.fotoapparat.parameter.ScaleType;
import io.fotoapparat.result.PhotoResult;
import io.fotoapparat.result.WhenDoneListener;
import io.fotoapparat.selector.FlashSelectorsKt;
import io.fotoapparat.selector.JpegQualitySelectorsKt;
import io.fotoapparat.selector.LensPositionSelectorsKt;
import io.fotoapparat.view.CameraView;
import io.fotoapparat.view.FocusView;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Besides the screen itself, this class receives purchase choices from IapDialogFragment through
 * the inAppPurchase(Dialog, String) callback.
 */
public class CameraActivity extends AppCompatActivity implements IapDialogFragment.PurchaseHandler<String> {

    /**
     * Read by fetchRemoteConfigValues and fetchRemoteConfig; it is configured in onCreate before
     * the first fetch.
     */
    private com.google.firebase.remoteconfig.FirebaseRemoteConfig remoteConfig;
    /**
     * Together with showRate, this selects the wording of the back-press dialog: it uses the rate
     * prompt only when rated is false and showRate is true. Both flags are recomputed from
     * DataStore in onCreate and in refreshExitDialog.
     */
    private boolean rated = false;
    private boolean showRate = true;
    private ImageButton lastButton = null;

    /**
     * Must run before initCamera, setClickListeners and the seek bar setup in onCreate, because
     * each of those uses these fields.
     */
    void bindViews() {
        cameraViewHolder = (RelativeLayout) findViewById(R.id.cameraViewHolder);
        focusView = (FocusView) findViewById(R.id.focusView);
        cameraView = (CameraView) findViewById(R.id.camera_view);
        flashButton = findViewById(R.id.btnCameraFlash);
        buttonHolder = findViewById(R.id.btnHolder);
        captureButton = findViewById(R.id.btnCameraCapture);
        folderButton = findViewById(R.id.btnFolder);
        galleryButton = findViewById(R.id.btnGallery);
        adHolder = findViewById(R.id.adHolder);
        zoomSeekBar = findViewById(R.id.seekbarZoom);
    }

    /**
     * Each handler checks permissions first and requests a missing one with code 101 (storage) or
     * 102 (camera). The result arrives in onRequestPermissionsResult, so the tap itself is not
     * retried.
     */
    void setClickListeners() {
        flashButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                lastButton = flashButton;
                if (Permissions.isPermissionDenied(
                        CameraActivity.this,
                        "android.permission.CAMERA")) {
                    Permissions.requestCameraPermission(CameraActivity.this, 102);
                } else {
                    // flashMode alternates between 0 and 1. A value of 1 maps to torch, which
                    // keeps the light on during preview, rather than flashing only when a photo is
                    // taken.
                    if (flashMode==0) {
                        flashMode=1;
                        flashButton.setImageResource(R.drawable.bg_flash_on);
                    } else {
                        flashMode=0;
                        flashButton.setImageResource(R.drawable.bg_flash_off);
                    }
                    // updateConfiguration changes the flash on the running camera without
                    // rebuilding it. The initial off state set in buildCamera matches flashMode 0.
                    camera.updateConfiguration(
                            UpdateConfiguration.builder()
                                    .flash(
                                            flashMode==1
                                                    ? FlashSelectorsKt.torch()
                                                    : FlashSelectorsKt.off()
                                    )
                                    .build()
                    );
                }
            }
        });

        galleryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                lastButton = galleryButton;
                if (Permissions.isPermissionDenied(
                        CameraActivity.this,
                        "android.permission.WRITE_EXTERNAL_STORAGE")) {
                    Permissions.requestStoragePermission(CameraActivity.this, 101);
                } else {
                    // Lets the user choose between the batch flow (MultipleImageActivity) and a
                    // single gallery pick.
                    AlertDialog dialog = new AlertDialog
                            .Builder(CameraActivity.this,R.style.CustomDialogTheme)
                            .create();
                    dialog.setTitle(getResources().getString(R.string.app_name));
                    dialog.setButton(AlertDialog.BUTTON_NEUTRAL,
                            getResources().getString(R.string.multiple_image),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    dialogInterface.dismiss();
                                    startActivity(
                                            new Intent(CameraActivity.this,MultipleImageActivity.class)
                                    );
                                }
                            });
                    dialog.setButton(AlertDialog.BUTTON_NEGATIVE,
                            getResources().getString(R.string.single_image),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    dialogInterface.dismiss();
                                    // The picked image comes back in onActivityResult under
                                    // pickRequestCode.
                                    pickImageFromGallery();
                                }
                            });
                    dialog.show();
                }
            }
        });

        captureButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                lastButton = captureButton;
                if (Permissions.isPermissionDenied(
                        CameraActivity.this,
                        "android.permission.CAMERA")) {
                    Permissions.requestCameraPermission(CameraActivity.this, 102);
                } else if (Permissions.isPermissionDenied(
                        CameraActivity.this,
                        "android.permission.WRITE_EXTERNAL_STORAGE")) {
                    Permissions.requestStoragePermission(CameraActivity.this, 101);
                } else {
                    // The enabled state guards against double taps. The button stays disabled from
                    // the shot until the file is saved, or until a synchronous exception is caught
                    // below.
                    if (captureButton.isEnabled()) {
                        try {
                            captureButton.setEnabled(false);
                            // takePicture returns at once; the photo is written later by
                            // saveToFile, and the listener fires when the write completes.
                            PhotoResult result = camera.takePicture();
                            // cameraDir is set by createCaptureDirectory, which runs once storage
                            // access is granted. That grant is checked just above.
                            final File photoFile = createImageFile(cameraDir);
                            result.saveToFile(photoFile).whenDone(new WhenDoneListener() {
                                @Override
                                public void whenDone(Object value) {
                                    // The save result carries no value, so the Object handed to
                                    // whenDone is cast to kotlin.Unit.
                                    onSaved((kotlin.Unit)value);
                                }
                                public void onSaved(kotlin.Unit result) {
                                    // The listener's thread is not assumed. Posting with
                                    // runOnUiThread makes sure the button update and the activity
                                    // launch happen on the UI thread.
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            // The path is also stored in imagePath before
                                            // MainActivity is opened with it.
                                            imagePath = photoFile.getPath();
                                            new MediaScanner(CameraActivity.this, photoFile, null);
                                            captureButton.setEnabled(true);
                                            openMainActivity(imagePath);
                                        }
                                    });
                                }
                            });
                        } catch (Exception e) {
                            // Re-enabling here stops a failed takePicture or file setup from
                            // leaving the capture button disabled for good.
                            e.printStackTrace();
                            captureButton.setEnabled(true);
                        }
                    }
                }
            }
        });

        folderButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                lastButton = folderButton;
                if (Permissions.isPermissionDenied(
                        CameraActivity.this,
                        "android.permission.WRITE_EXTERNAL_STORAGE")) {
                    Permissions.requestStoragePermission(CameraActivity.this, 101);
                } else {
                    // Opening saved files only needs storage access, not the camera.
                    startActivity(new Intent(CameraActivity.this, MyFilesActivity.class));
                }
            }
        });
    }

    /**
     * The receiver reads the path from the "_image_path_" extra. Captures and gallery picks both
     * go through this method.
     */
    private void openMainActivity(String imagePath) {
        Intent intent = new Intent(CameraActivity.this, MainActivity.class);
        intent.putExtra("_image_path_", imagePath);
        startActivity(intent);
    }

    /**
     * The name is "image_", a yyyyMMdd_HHmmss timestamp and "_.jpg", so the trailing underscore
     * comes before the extension. Two captures in the same second get the same path.
     */
    private File createImageFile(File cameraDirectory) {
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault())
                .format(new Date());
        String imageFileName = "image_" + timeStamp + "_";
        return new File(cameraDirectory, imageFileName + ".jpg");
    }
    /**
     * Stays null until createCaptureDirectory runs.
     */
    File cameraDir;
    /**
     * Resolves the public DCIM directory's "Camera" folder and creates it only if it is missing.
     * It is called from onStart, onResume, ensurePermissions and the storage grant, so repeated
     * calls just reassign the same path.
     */
    private void createCaptureDirectory() {
        File pictures = Environment
                .getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        cameraDir = new File(pictures, "Camera");
        if (!cameraDir.exists()) {
            if (!cameraDir.mkdirs()) {

            }
        }
    }

    /**
     * ACTION_PICK on external image content returns a content URI. A missing picker app is caught,
     * and then nothing opens.
     */
    private void pickImageFromGallery() {
        try {
            Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            startActivityForResult(intent, pickRequestCode);
        } catch (ActivityNotFoundException e) {
        }
    }

    AbstractDialogView exitDialog;

    /**
     * Builds the back-press dialog once, in onCreate. Later title and button texts are changed in
     * place by refreshExitDialog rather than rebuilt.
     */
    void setupExitDialog() {
        final Button positiveButton, negativeButton;
        final View positiveView, negativeView;
        // The rate wording is chosen only when the user has not rated and DataStore allows the
        // prompt; otherwise the plain exit wording is used.
        String title = !rated && showRate
                ? getResources().getString(R.string.app_exit_dialog_title_rate)
                : getResources().getString(R.string.app_exit_dialog_title_exit);
        exitDialog = new SimpleDialogView(this);
        exitDialog.setTitle(title).setTitleSize(19.0F)
                .setTitleColor(getResources().getColor(R.color.primaryTextColor))
                .setMessage(!rated && showRate
                        ? getString(R.string.rate_us_dialog_message)
                        : getString(R.string.exit_message)).setMessageSize(14.0F)
                .setMessageColor(getResources().getColor(R.color.secondaryTextColor));
        try {
            // Any failure while setting up the ad area is swallowed, so the dialog still works
            // without that content.
            exitDialog.setAdVisibility(View.VISIBLE);

            MoreAppsView moreAppsView = new MoreAppsView(this);
            moreAppsView.show(exitDialog.getNativeAdContainer(), View.GONE);
        } catch (Exception e) {
        }
        {
            // This view becomes button index 0, because it is added first in the addButton chain
            // at the end.
            negativeView = LayoutInflater.from(this).inflate(R.layout.view_single_text_btn, null);
            negativeButton = negativeView.findViewById(R.id.btnDialog);
            negativeButton.setText(!rated && showRate
                    ? getString(R.string.app_exit_dialog_btn_rate_no)
                    : getString(R.string.app_exit_dialog_btn_exit_yes));
            // In both modes the negative button closes the dialog and finishes the activity. In
            // rate mode it means "no, just exit"; in exit mode it means "yes, exit".
            negativeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (alertDialog != null) {
                        if (alertDialog.isShowing()) {
                            alertDialog.dismiss();
                        }
                    }
                    finish();
                }
            });
        }
        {
            positiveView = LayoutInflater.from(this).inflate(R.layout.view_single_text_btn, null);
            positiveButton = positiveView.findViewById(R.id.btnDialog);
            positiveButton.setText(!rated && showRate
                    ? getString(R.string.app_exit_dialog_btn_rate_yes)
                    : getString(R.string.app_exit_dialog_btn_exit_no));
            // In rate mode this opens the store page; in exit mode it only dismisses the dialog,
            // so the user stays on the camera.
            positiveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (alertDialog != null) {
                        if (alertDialog.isShowing()) {
                            alertDialog.dismiss();
                        }
                    }
                    if (!rated && showRate) {
                        rateApp();
                    }
                }
            });
        }
        // The order sets the indexes that refreshExitDialog relies on: 0 is the exit/decline
        // button and 1 is the stay/rate button.
        exitDialog.addButton(negativeView).addButton(positiveView);
    }

    /**
     * Tries the market: scheme first. If no app handles it, ActivityNotFoundException switches to
     * the https store page. Both use RATE_APP_REQUEST_CODE, so the return from either is treated
     * as a rating.
     */
    private void rateApp() {
        Uri uri = Uri.parse("market://details?id=" + getPackageName());
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        try {
            startActivityForResult(intent,RATE_APP_REQUEST_CODE);
        } catch (ActivityNotFoundException e) {
            startActivityForResult(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName())),
                    RATE_APP_REQUEST_CODE);
        }
    }

    /**
     * The same exitDialog view is reused every time. Android rejects a view that already has a
     * parent, so it is removed from the previous dialog's container before setView.
     */
    void showExitDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(true);
        if(exitDialog.getParent() != null) {
            ((ViewGroup)exitDialog.getParent()).removeView(exitDialog);
            // The ad area is hidden for a paid ad license only on this re-show path; the first
            // show keeps the visibility set in setupExitDialog.
            if (AppMode.adLicense == AppMode.LicenseType.PAID) {
                exitDialog.setAdVisibility(View.GONE);
            }
        }
        builder.setView(exitDialog);
        // The new dialog replaces whatever alertDialog held, which the other dialogs check through
        // isShowing.
        alertDialog = builder.create();
        alertDialog.show();
    }

    private static final int RATE_APP_REQUEST_CODE = 12345;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any return from the store counts as rated, whatever resultCode is. The flag is stored,
        // and finish completes the exit that started from the dialog.
        if(requestCode==RATE_APP_REQUEST_CODE) {
            DataStore.put(this, Boolean.class, "_key_rated_",true);
            finish();
        } else {
            // The gallery URI is turned into a file path by FileCopier. Any exception or error is
            // swallowed, so a failed pick simply leaves the camera screen open.
            if (resultCode == RESULT_OK && requestCode == pickRequestCode) {
                try {
                    Uri selectedImageUri = data.getData();
                    String path = FileCopier.getFilePath(this, selectedImageUri);
                    openMainActivity(path);
                } catch (Exception e) {
                } catch (Throwable throwable) {
                }
            }
        }
    }

    /**
     * Takes a View so it can act as a click handler, and only opens the purchase dialog.
     */
    public void inAppPurchase(View view) {
        showIapDialog();
    }

    /**
     * The one dialog slot shared by the exit, permission, privacy and internet dialogs. Several
     * methods show a new dialog only when this one is null or not showing.
     */
    AlertDialog alertDialog;
    private IapDialogFragment dialogFragment;

    private void showIapDialog() {
        final FragmentTransaction transaction =
                getSupportFragmentManager().beginTransaction();
        dialogFragment=null;
        try {
            dialogFragment = new IapDialogFragment();
        } catch (ClassCastException e) {
        }
        Bundle bundle = new Bundle();
        // The flags tell the fragment which offers to show. Each one is true only while the
        // matching license is still FREE: removing ads for adLicense, and pro for proLicense.
        bundle.putBoolean("REMOVE_AD", AppMode.adLicense==AppMode.LicenseType.FREE);
        bundle.putBoolean("ENABLE_PRO", AppMode.proLicense==AppMode.LicenseType.FREE);
        dialogFragment.setArguments(bundle);
        dialogFragment.show(transaction,IapDialogFragment.class.getName());
    }

    private void preloadAds() {
        MyApplication.getInstance().preloadAds();
    }
    @Override
    public void inAppPurchase(final Dialog dialog, String sku) {
        if (sku != null) {
            if (sku.equals("iap_ad_subs")) {
                dialog.dismiss();
                openIapActivity(true);
            } else if (sku.equals("iap_pro_scans")) {
                dialog.dismiss();
                openIapActivity(false);
            } else {
                Log.wtf("xyz",sku);
                billingManager.purchase(sku);
            }
        }
    }
    private ProgressDialog progressDialog;
    /**
     * IAPActivity receives "subs" or "inapp" in the "_ie_sku_type" extra.
     */
    private void openIapActivity(boolean isSubscription) {
        Intent intent = new Intent(CameraActivity.this, IAPActivity.class);
        intent.putExtra("_ie_sku_type", isSubscription?"subs":"inapp");
        startActivity(intent);
    }

    /**
     * Retries the subscription sync when the network comes back. It only acts when connected,
     * consent is stored and the sync flag is still false. It is registered in onResume and
     * unregistered in onPause, so it only runs while the screen is in front.
     */
    class ConnectivityReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (AppUtils.isNetworkConnected(context)) {
                if (PrefsHelper.getInstance(context).getBoolean("_key_privacy_policy_agreed")) {
                    if (!PrefsHelper.getInstance(context).getBoolean("_key_updated_sharedpref_from_db")) {
                        // showSubscriptionProgress also closes the internet dialog if that is the
                        // one showing.
                        showSubscriptionProgress();
                    }
                }
            }
        }
    }

    /**
     * A new receiver instance is created on each resume; onPause unregisters it and clears the
     * field.
     */
    private void registerConnectivityReceiver() {
        connectivityReceiver = new ConnectivityReceiver();
        registerReceiver(connectivityReceiver, new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"));
    }

    /**
     * Called at the end of onCreate. If both permissions are already granted, ensurePermissions
     * starts everything. Otherwise only the camera is requested here. Storage is requested later
     * by onResume, once it sees the camera granted and storage denied.
     */
    private void requestCameraPermission() {
        boolean shown = ensurePermissions();
        if(!shown) {
            boolean cameraDenied = Permissions.isPermissionDenied(
                    CameraActivity.this,
                    "android.permission.CAMERA");
            if (cameraDenied) {
                Permissions.requestCameraPermission(CameraActivity.this, 102);
            }
        }
    }

    /**
     * Returns true only when both camera and storage are granted. In that case it also shows the
     * consent dialog (or goes on to the sync), creates the capture directory and starts the
     * camera.
     */
    private boolean ensurePermissions() {
        boolean shown=false;
        if (!Permissions.isPermissionDenied(
                CameraActivity.this,
                "android.permission.CAMERA")
                && !Permissions.isPermissionDenied(
                CameraActivity.this,
                "android.permission.WRITE_EXTERNAL_STORAGE")) {
            shown = true;
            showPrivacyDialog(CameraActivity.this);
            createCaptureDirectory();
            startCamera();
        }
        return shown;
    }

    /**
     * Shown only after a denial the system will no longer ask about again. The user can open the
     * app's settings page or leave the screen. It does nothing while another shared dialog is
     * showing.
     */
    private void showPermissionDialog(String title, String message) {
        if (alertDialog == null || !alertDialog.isShowing()) {
            alertDialog = new AlertDialog
                    .Builder(CameraActivity.this,R.style.CustomDialogTheme)
                    .create();
            alertDialog.setTitle(title);
            alertDialog.setMessage(message);
            alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL,
                    getResources().getString(R.string.allow),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            // Button callbacks can arrive after the activity is destroyed; the
                            // check skips dismissing and navigating in that case.
                            if (!isDestroyed()) {
                                if (alertDialog != null) {
                                    if (alertDialog.isShowing()) {
                                        alertDialog.dismiss();
                                    }
                                }
                                openAppSettings();
                            }
                        }
                    });
            alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE,
                    getResources().getString(R.string.dont_allow),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            if (!isDestroyed()) {
                                if (alertDialog != null) {
                                    if (alertDialog.isShowing()) {
                                        alertDialog.dismiss();
                                    }
                                }
                                finish();
                            }
                        }
                    });
            alertDialog.show();
        }
    }

    /**
     * Opens this app's own details page in system settings, where permissions can be granted by
     * hand.
     */
    private void openAppSettings() {
        startActivity(new Intent(
                Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.parse("package:" + getPackageName())));
    }

    /**
     * The zoom bar is enabled only after start returns normally. If start throws, the exception is
     * swallowed and the bar stays disabled.
     */
    private void startCamera() {
        try {
            camera.start();
            zoomSeekBar.setEnabled(true);
        } catch (Exception e) {
        }
    }

    /**
     * Paired with startCamera through onStop and onStart. It disables zoom so touches cannot reach
     * a stopped camera.
     */
    private void stopCamera() {
        try {
            camera.stop();
            zoomSeekBar.setEnabled(false);
        } catch (Exception e) {
        }
    }

    protected UsageReceiver usageReceiver;

    /**
     * Uses the local broadcast manager, so it hears only broadcasts sent inside this app with the
     * "_ia_pull_usage_from_firebase_" action.
     */
    private void registerUsageReceiver() {
        usageReceiver = new UsageReceiver();

        IntentFilter intentFilter = new IntentFilter("_ia_pull_usage_from_firebase_");
        intentFilter.addCategory(Intent.CATEGORY_DEFAULT);
        android.support.v4.content.LocalBroadcastManager.getInstance(this).registerReceiver(usageReceiver, intentFilter);
    }

    /**
     * Closes the sync spinner when the usage sync signals completion. It does not check any data
     * in the intent.
     */
    private class UsageReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }
    }

    /**
     * showPreview chooses CenterInside, which shows the whole frame with possible borders, or
     * CenterCrop, which fills the view and crops the edges. The camera starts on the back lens
     * with flash off and saves at JPEG quality 75. Camera errors are ignored.
     */
    private Fotoapparat buildCamera() {
        return Fotoapparat
                .with(this)
                .into(cameraView)
                .focusView(focusView)
                .previewScaleType(showPreview?ScaleType.CenterInside:ScaleType.CenterCrop)
                .lensPosition(LensPositionSelectorsKt.back())
                .flash(FlashSelectorsKt.off())
                .jpegQuality(JpegQualitySelectorsKt.manualJpegQuality(75))
                .cameraErrorCallback(new CameraErrorListener() {
                    @Override
                    public void onError(CameraException e) {
                    }
                }).build();
    }

    /**
     * Builds the camera but does not start it; starting waits for both permissions.
     */
    void initCamera() {
        camera = buildCamera();
    }
    /**
     * True unless the launching intent says otherwise, and restored from saved state after
     * recreation.
     */
    private boolean showPreview = true;

    @Override
    protected void onPostResume() {
        super.onPostResume();
        refreshExitDialog();
        if (!Permissions.isPermissionDenied(
                CameraActivity.this,
                "android.permission.CAMERA")
                && !Permissions.isPermissionDenied(
                CameraActivity.this,
                "android.permission.WRITE_EXTERNAL_STORAGE")) {
            if (PrefsHelper.getInstance(this).getBoolean("_key_privacy_policy_agreed")) {
                if (!PrefsHelper.getInstance(this).getBoolean("_key_updated_sharedpref_from_db")) {
                    if (AppUtils.isNetworkConnected(this)) {
                        showSubscriptionProgress();
                    } else {
                        showInternetDialog();
                    }
                }
            }
        }
    }

    private void refreshExitDialog() {
        // Recomputed on every resume, because rated can change after a store visit or elsewhere
        // through DataStore.
        rated = DataStore.get(this, Boolean.class, "_key_rated_");
        if(rated) {
            rated = true;
            showRate = false;
        } else {
            showRate = DataStore.shouldShowRateDialog(this);
        }
        String title = !rated && showRate
                ? getResources().getString(R.string.app_exit_dialog_title_rate)
                : getResources().getString(R.string.app_exit_dialog_title_exit);
        String message = !rated && showRate
                ? getString(R.string.rate_us_dialog_message)
                : getString(R.string.exit_message);
        exitDialog.setTitle(title).setMessage(message);
        ((SimpleDialogView)exitDialog).getDialogButton(0).setText((!rated && showRate
                ? getString(R.string.app_exit_dialog_btn_rate_no)
                : getString(R.string.app_exit_dialog_btn_exit_yes)));
        ((SimpleDialogView)exitDialog).getDialogButton(1).setText((!rated && showRate
                ? getString(R.string.app_exit_dialog_btn_rate_yes)
                : getString(R.string.app_exit_dialog_btn_exit_no)));
    }

    /**
     * Without stored consent, shows a consent dialog that cannot be cancelled: Exit finishes the
     * activity, and Agree stores the flag and moves on to the sync. With stored consent, it
     * rewrites the flag and moves on to the sync directly. Either way nothing happens while
     * another shared dialog is showing.
     */
    private void showPrivacyDialog(final Context context) {
        if (alertDialog == null || !alertDialog.isShowing()) {
            if (!PrefsHelper.getInstance(context)
                    .getBoolean("_key_privacy_policy_agreed")) {
                PrivacyDialogView privacyDialog = new PrivacyDialogView(context);
                // SkuConstants.crashInfo comes from the "crash_info" remote config key, so the
                // consent text can change after a fetch.
                privacyDialog.setMessage(getResources().getString(SkuConstants.crashInfo
                        ? R.string.message_privacy_dialog
                        : R.string.message_privacy_dialog_crash_false));
                privacyDialog.setBtnExitListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (alertDialog != null) {
                            if (alertDialog.isShowing()) {
                                alertDialog.dismiss();
                            }
                        }
                        finish();
                    }
                });
                privacyDialog.setBtnAgreeListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (alertDialog != null) {
                            if (alertDialog.isShowing()) {
                                alertDialog.dismiss();
                            }
                        }
                        PrefsHelper.getInstance(context)
                                .putBoolean("_key_privacy_policy_agreed", true);
                        if (!PrefsHelper.getInstance(CameraActivity.this)
                                .getBoolean("_key_updated_sharedpref_from_db")) {
                            if (AppUtils.isNetworkConnected(CameraActivity.this)) {
                                showSubscriptionProgress();
                            } else {
                                showInternetDialog();
                            }
                        }
                    }
                });
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                // Not cancellable, so back or an outside tap cannot close it; the user has to
                // press Exit or Agree.
                builder.setCancelable(false);
                builder.setView(privacyDialog);
                alertDialog = builder.create();
                alertDialog.show();
            } else {
                PrefsHelper.getInstance(context)
                        .putBoolean("_key_privacy_policy_agreed", true);
                if (!PrefsHelper.getInstance(this)
                        .getBoolean("_key_updated_sharedpref_from_db")) {
                    if (AppUtils.isNetworkConnected(this)) {
                        showSubscriptionProgress();
                    } else {
                        showInternetDialog();
                    }
                }
            }
        }
    }

    /**
     * Any earlier spinner is dismissed first, so calls from resume and from the connectivity
     * receiver do not stack spinners. The new spinner cannot be cancelled and stays until
     * UsageReceiver or onDestroy closes it.
     */
    private void showSubscriptionProgress() {

        if (progressDialog != null) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }

        if (!PrefsHelper.getInstance(this)
                .getBoolean("_key_updated_sharedpref_from_db")) {
            // alertDialog is dismissed only when internetDialogShown says it holds the internet
            // dialog, so a privacy or exit dialog in the shared slot is left alone.
            if (internetDialogShown) {
                if (alertDialog != null) {
                    if (alertDialog.isShowing()) {
                        alertDialog.dismiss();
                    }
                }
            }
            internetDialogShown = false;
            progressDialog = new ProgressDialog(this);
            progressDialog.setCancelable(false);
            progressDialog.setIndeterminate(true);
            progressDialog.setMessage(getResources().getString(
                    R.string.fetching_subscription_info_message));
            progressDialog.show();
            // Starts the usage sync. Its completion broadcast is what UsageReceiver waits for to
            // close the spinner.
            FirebaseReporter.syncUsageFromFirebase(this);
        }
    }

    /**
     * Set to true right after the internet dialog is shown, and cleared when it is dismissed or
     * replaced by the spinner.
     */
    private boolean internetDialogShown = false;

    /**
     * The OK button dismisses the dialog and opens Wi-Fi settings only if the device is still
     * offline. The retry happens through the connectivity receiver or the next resume.
     */
    private void showInternetDialog() {
        if (alertDialog == null || !alertDialog.isShowing()) {
            internetDialogShown = false;
            FreeScanDisabledView view =
                    new FreeScanDisabledView(this);
            view.setMessage(
                    getResources().getString(R.string.connect_internet_for_fetching_subs_info)
            );
            view
                    .setBtnOkListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (alertDialog != null) {
                                if (alertDialog.isShowing()) {
                                    alertDialog.dismiss();
                                }
                            }
                            internetDialogShown = false;
                            if (!AppUtils.isNetworkConnected(CameraActivity.this)) {
                                startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
                            }
                        }
                    });
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setCancelable(false);
            builder.setView(view);
            alertDialog = builder.create();
            alertDialog.show();
            internetDialogShown = true;
        }
    }

    // Remote values encode double quotes as "||"
    public void fetchRemoteConfigValues() {
        // Each key is read in its own try block, so one failed read does not skip the others. The
        // finally block still applies the replacement to whatever value the field already holds
        // when a read fails.
        try {
            SkuConstants.iapProScans = remoteConfig.getString("iap_pro_scans");
        } catch (Exception e) {

        } finally {
            SkuConstants.iapProScans = SkuConstants.iapProScans.replace("||","\"");
        }
        try {
            SkuConstants.iapAdSubs = remoteConfig.getString("iap_ad_subs");
        } catch (Exception e) {

        } finally {
            SkuConstants.iapAdSubs = SkuConstants.iapAdSubs.replace("||","\"");
        }
        try {
            // No replacement is applied here because this value is a boolean.
            SkuConstants.crashInfo = remoteConfig.getBoolean("crash_info");
        } catch (Exception e) {

        }
        try {
            SkuConstants.iapProScansDiscount = remoteConfig.getString("iap_pro_scans_discount");
        } catch (Exception e) {

        } finally {
            SkuConstants.iapProScansDiscount = SkuConstants.iapProScansDiscount.replace("||","\"");
        }
        try {
            SkuConstants.iapAdSubsDiscount = remoteConfig.getString("iap_ad_subs_discount");
        } catch (Exception e) {

        } finally {
            SkuConstants.iapAdSubsDiscount = SkuConstants.iapAdSubsDiscount.replace("||","\"");
        }
    }

    /**
     * Copies the current (default or cached) values at once, then asks for a fetch. onCreate turns
     * developer mode off before calling this, so cacheSeconds is 30 * 60 = 1800 here, and a fetch
     * within 30 minutes of the last one can be served from cache.
     */
    private void fetchRemoteConfig() {
        fetchRemoteConfigValues();
        boolean devMode = remoteConfig
                .getInfo()
                .getConfigSettings()
                .isDeveloperModeEnabled();
        long cacheSeconds = 30 * 60;
        if(devMode) {
            cacheSeconds = 0;
        }
        remoteConfig
                .fetch(cacheSeconds)
                .addOnCompleteListener(this, new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(Task<Void> task) {
                        // Fetched values take effect only after activation. On failure the values
                        // copied below are the previously active ones.
                        if (task.isSuccessful()) {
                            remoteConfig
                                    .activateFetched();
                        }
                        fetchRemoteConfigValues();
                        // billingManager is assigned in onCreate after this fetch starts, so the
                        // check covers a completion that could arrive before that assignment. The
                        // refresh lets the billing layer pick up changed SKU values.
                        if(billingManager!=null)
                            billingManager
                                    .refresh();
                    }
                });
    }

    private void initInterstitialAd() {
        try {
            // Builds the interstitial with one id for each ad network, and starts loading it at
            // once. If building fails, interstitialAd stays null.
            interstitialAd = new InterstitialAdHelper.Builder(this)
                    .setAdmobId(getResources().getString(R.string.admob_inter))
                    .setFanId(getResources().getString(R.string.fan_inter))
                    .setFanPriority(9)
                    .setAdmobPriority(10)
                    .build();
            interstitialAd.load(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The Android framework requires window features to be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // fullscreen
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_camera);
        // The first launch reads the preview mode from the intent; after recreation the value
        // saved in onSaveInstanceState wins.
        if (savedInstanceState == null) {
            showPreview = getIntent().getBooleanExtra("_ie_camera_preview", true);
        } else {
            showPreview = savedInstanceState.getBoolean("_ie_camera_preview");
        }
        myApp = MyApplication.getInstance();
        myApp.setupAds(this, getResources().getString(R.string.fan_native),getResources().getString(R.string.admob_banner));
        initInterstitialAd();
        shakeAnimation = AnimationUtils.loadAnimation(this, R.anim.shake);
        // Settings and defaults are set before fetchRemoteConfig, so its first copy into
        // SkuConstants sees the defaults.
        remoteConfig = com.google.firebase.remoteconfig.FirebaseRemoteConfig.getInstance();
        com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings configSettings
                = new com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings.Builder()
                .setDeveloperModeEnabled(false)
                .build();
        remoteConfig.setConfigSettings(configSettings);
        // Set in-app defaults
        remoteConfig
                .setDefaults(R.xml.remote_config_defaults);
        fetchRemoteConfig();
        // Any stored value other than -1 under this key counts as existing consent, so the consent
        // dialog is skipped.
        if (PrefsHelper.getInstance(this).getInt("in_app_purchase_pro_scan_item", -1) != -1) {
            PrefsHelper.getInstance(this).putBoolean("_key_privacy_policy_agreed", true);
        }
        FirebaseReporter.init(this);
        bindViews();
        billingManager = IapManager.getInstance(this);
        // The same derivation as refreshExitDialog; it has to run before setupExitDialog, which
        // reads both flags.
        rated = DataStore.get(this, Boolean.class, "_key_rated_");
        if(rated) {
            rated = true;
            showRate = false;
        } else {
            showRate = DataStore.shouldShowRateDialog(this);
        }
        setupExitDialog();
        // The setup order matters: the camera must exist before the listeners and the zoom bar
        // that use it.
        zoomLevel=0;
        lastButton=null;
        initCamera();
        setClickListeners();
        zoomSeekBar.setOnSeekBarChangeListener(
                new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onProgressChanged(final SeekBar seekbar, final int progress, final boolean fromUser) {
                        if (camera!=null) {
                            // The progress value is scaled to a 0–1 fraction for setZoom. For
                            // example, if the bar's max were 100, progress 25 would give zoom
                            // 0.25.
                            float zoomLevelFloat = (float) progress / zoomSeekBar.getMax();
                            zoomLevel=progress;
                            camera.setZoom(zoomLevelFloat);
                        }
                    }
                    @Override
                    public void onStartTrackingTouch(final SeekBar seekBar) { }
                    @Override
                    public void onStopTrackingTouch(final SeekBar seekBar) { }
                });
        // Returning true while the bar is disabled consumes the touch. This keeps the zoom still
        // until startCamera enables it.
        zoomSeekBar.setOnTouchListener(
                new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(final View v, final MotionEvent event) {
                        if (!zoomSeekBar.isEnabled()) {
                            return true;
                        } else {
                            return false;
                        }
                    }
                }
        );
        // The bar starts disabled; a successful startCamera enables it.
        zoomSeekBar.setEnabled(false);
        preloadAds();
        // Runs after the views and camera are set up, because a granted state starts the camera at
        // once.
        requestCameraPermission();
        try {
            AdManager.getInstance().init(this);
        } catch (Exception e) {

        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 101: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // A storage grant only prepares the directory; the camera is started by
                    // ensurePermissions or by the next onStart or onResume.
                    createCaptureDirectory();
                } else if (!android.support.v4.app.ActivityCompat.shouldShowRequestPermissionRationale(
                        CameraActivity.this,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    showPermissionDialog(
                            getResources().getString(R.string.permission_required_title),
                            getResources().getString(R.string.permission_storage_msg));
                }
                return;
            }
            case 102: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // When the camera is granted and storage is already granted, ensurePermissions
                    // starts the camera and the consent flow. If storage is still denied, onResume
                    // requests it next.
                    if(!Permissions.isPermissionDenied(
                            CameraActivity.this,
                            "android.permission.WRITE_EXTERNAL_STORAGE")) {
                        ensurePermissions();
                    }
                } else if (!android.support.v4.app.ActivityCompat.shouldShowRequestPermissionRationale(
                        CameraActivity.this,
                        Manifest.permission.CAMERA)) {
                    showPermissionDialog(
                            getResources().getString(R.string.permission_required_title),
                            getResources().getString(R.string.permission_camera_msg));
                }
                return;
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (!Permissions.isPermissionDenied(
                CameraActivity.this,
                "android.permission.WRITE_EXTERNAL_STORAGE")) {
            createCaptureDirectory();
        }
        if (!Permissions.isPermissionDenied(
                CameraActivity.this,
                "android.permission.CAMERA")
                && !Permissions.isPermissionDenied(
                CameraActivity.this,
                "android.permission.WRITE_EXTERNAL_STORAGE")) {
            startCamera();
        }
    }
    @Override
    protected void onResume() {
        super.onResume();
        if (!Permissions.isPermissionDenied(
                CameraActivity.this,
                "android.permission.WRITE_EXTERNAL_STORAGE")) {
            createCaptureDirectory();
        }
        if (!Permissions.isPermissionDenied(
                CameraActivity.this,
                "android.permission.CAMERA")) {
            if (!Permissions.isPermissionDenied(
                    CameraActivity.this,
                    "android.permission.WRITE_EXTERNAL_STORAGE")) {
                startCamera();
                showPrivacyDialog(CameraActivity.this);
            } else {
                Permissions.requestStoragePermission(CameraActivity.this, 101);
            }
        }
        // The usage receiver is needed only until the sync flag is set; it is registered once and
        // stays until destroy, so a spinner shown before a pause is still closed.
        if (usageReceiver == null && !PrefsHelper.getInstance(this).getBoolean("_key_updated_sharedpref_from_db")) {
            registerUsageReceiver();
        }
        // Paired with the unregister in onPause, so each resume registers exactly one new receiver
        // instance.
        registerConnectivityReceiver();
        // Registered here and unregistered in onPause, so the monitor is active only while the
        // screen is in front.
        bannedUserMonitor.register();
    }
    @Override
    protected void onPause() {
        super.onPause();
        unregisterReceiver(connectivityReceiver);
        connectivityReceiver = null;
        bannedUserMonitor.unregister();
    }
    @Override
    protected void onStop() {
        // The camera is released whenever the screen is no longer visible; onStart restarts it if
        // both permissions are still granted.
        super.onStop();
        stopCamera();
    }
    @Override
    protected void onDestroy() {
        // The tracked dialogs are dismissed before destruction so that they do not outlive the
        // window.
        if (alertDialog != null) {
            if (alertDialog.isShowing()) {
                alertDialog.dismiss();
            }
        }
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        // The usage receiver is unregistered only here, matching the single registration in
        // onResume.
        if (usageReceiver != null) {
            android.support.v4.content.LocalBroadcastManager.getInstance(this).unregisterReceiver(usageReceiver);
        }
        super.onDestroy();
    }
    @Override
    public void onBackPressed() {
        showExitDialog();
    }
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putBoolean("_ie_camera_preview", showPreview);
        super.onSaveInstanceState(outState);
    }

    /**
     * The request code matched in onActivityResult for gallery picks.
     */
    private  final int pickRequestCode = 1;

    RelativeLayout cameraViewHolder;
    FocusView focusView;
    CameraView cameraView;
    ImageButton flashButton;
    RelativeLayout buttonHolder;
    ImageButton captureButton;
    ImageButton folderButton;
    ImageButton galleryButton;
    LinearLayout adHolder;
    private InterstitialAdHelper interstitialAd;
    /**
     * 0 means off and 1 means torch; the flash button toggles it.
     */
    private int flashMode = 0;
    private Fotoapparat camera;
    private ConnectivityReceiver connectivityReceiver;
    /**
     * Holds the last seek bar progress. It is reset to 0 in onCreate.
     */
    private int zoomLevel;
    private SeekBar zoomSeekBar;
    private final int defaultCode = 0;
    String imagePath = null;
    private IapManager billingManager;
    private MyApplication myApp;
    private Animation shakeAnimation;

    /**
     * Built with this activity when the field is initialised. onResume registers it and onPause
     * unregisters it.
     */
    private final BannedUserMonitor bannedUserMonitor = new BannedUserMonitor(this);
}
