package com.garrovan.ocr.view.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.Draratra.BannerAdRenderer;
import com.mycool.photo_to_word_cool_Scanner.R;
import com.garrovan.ocr.ads.AdBanner;
import com.garrovan.ocr.ads.AdManager;
import com.garrovan.ocr.application.MyApplication;
import com.garrovan.ocr.billing.AppMode;
import com.garrovan.ocr.billing.IapManager;
import com.garrovan.ocr.broadcast.BannedUserMonitor;
import com.garrovan.ocr.firebaseutil.FirebaseReporter;
import com.garrovan.ocr.firebaseutil.model.CrashInfo;
import com.garrovan.ocr.util.AppUtils;
import com.garrovan.ocr.util.BitmapUtils;
import com.garrovan.ocr.util.DataStore;
import com.garrovan.ocr.util.DialogHelper;
import com.garrovan.ocr.util.NativeAdHelper;
import com.garrovan.ocr.util.PrefsHelper;
import com.garrovan.ocr.util.SkuConstants;
import com.garrovan.ocr.view.activity.iap.IAPActivity;
import com.garrovan.ocr.view.custom_view.BuyScanView;
import com.garrovan.ocr.view.custom_view.FreeScanDisabledView;
import com.garrovan.ocr.view.custom_view.FreeScanDrawbackView;
import com.garrovan.ocr.view.custom_view.NoLanguageHintView;
import com.garrovan.ocr.view.dialog.IapDialogFragment;
import com.garrovan.ocr.view.dialog.RewardAdDialogFragment;
import com.theartofdev.edmodo.cropper.CropImageView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Calendar;

/**
 * Main application screen
 */
public class MainActivity extends AppCompatActivity implements DialogHelper.SettingsDeclinedListener,
        IapDialogFragment.PurchaseHandler<String>, RewardAdDialogFragment.RewardAdListener<String> {


    /**
     * The messages compressAndSave returns on failure, filled in onCreate: index 0 is the generic
     * failure and index 1 the low-memory failure.
     */
    public static String[] errorMessages = null;
    private int rotation = 0;
    private String imagePath;
    private Bitmap bitmap;
    private String croppedPath = null;
    private ImageButton scanButton;
    private LinearLayout adHolder;
    private AppMode.PurchaseListener purchaseDialog;
    private AdBanner bannerAd;
    /**
     * Static and shared by every dialog this screen shows. Each show call overwrites it, so
     * dismiss handlers always close whichever dialog was created last, not necessarily the one
     * that owns the clicked button.
     */
    private static AlertDialog alertDialog;
    private ArrayList<String> languageHints;
    private boolean unknownChecked;
    private IapManager purchaseManager;
    private boolean wifiSettingsOpened = false;
    private final BannedUserMonitor bannedUserMonitor = new BannedUserMonitor(this);
    private RewardAdDialogFragment adLoadingFragment;
    private CropImageView previewView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // init iap
        purchaseManager = IapManager.getInstance(this);

        rotation = 0;
        imagePath = null;
        purchaseDialog = null;
        // possible error messages when saving image
        errorMessages = new String[]{
                getResources().getString(R.string.could_not_save_due_to_others),
                getResources().getString(R.string.could_not_save_due_to_low)
        };

        // find fields
        bindViews();

        // init reward ads
        try {
            AdManager.getInstance().init(this);
            AdManager.getInstance().loadAd();
            AdManager.getInstance().preload();
            AdManager.getInstance().setAdListener(new AdManager.AdListener() {
                @Override
                public void onAdLoaded() {
                    // The loading fragment is updated only while its dialog is actually showing,
                    // since a dismissed or not-yet-created fragment has nothing to update.
                    if (adLoadingFragment != null && adLoadingFragment.getDialog() != null && adLoadingFragment.getDialog().isShowing()) {
                        adLoadingFragment.showLoadedState();
                    }
                }

                @Override
                public void onAdFailed() {
                    if (adLoadingFragment != null && adLoadingFragment.getDialog() != null && adLoadingFragment.getDialog().isShowing()) {
                        adLoadingFragment.showFailedState();
                    }
                }

                @Override
                public void onRewardEarned() {
                    // load next ad
                    try {
                        // The next reward ad is requested right away so that another one is ready
                        // if the user watches again; a failure here must not stop the credit
                        // below.
                        AdManager.getInstance().loadAd();
                    } catch (Exception ignored) {
                    }

                    // add 1 test scan
                    DataStore.addProScans(MainActivity.this, 1);
                    DataStore.increaseRewardCount(MainActivity.this);
                    FirebaseReporter.pushUsage(MainActivity.this);
                    ((TextView) findViewById(R.id.labelProScanLeft)).setText(String.valueOf(DataStore.getProScanLeft(MainActivity.this)));
                    DataStore.flush(MainActivity.this);
                }

                @Override
                public void onRewardClosed() {
                    MyApplication.getInstance().updateAppMode();

                    // The reward flow resumes the paid scan only after updateAppMode reports a
                    // PAID license. It repeats the same empty-language check used in
                    // loadLanguages, so a user with no hints still gets the confirm dialog unless
                    // the skip preference is set.
                    if (AppMode.proLicense == AppMode.LicenseType.PAID) {
                        if (languageHints == null || languageHints.size() == 0) {
                            // check if skip language selection checked
                            if (!PrefsHelper.getInstance(MainActivity.this).getBoolean("no_language_hint_selected")) {
                                showConfirmDialog();
                            } else {
                                openPaidScan();
                            }
                        } else {
                            openPaidScan();
                        }
                    }
                }
            });
        } catch (Exception e) {

        }
        // update state of scan button
        updateScanButtonState();
        // refresh ui
        refreshUi(false);

        // get the source image path from intent
        imagePath = null;
        // A restored activity takes the path from the saved state written in onSaveInstanceState,
        // while a fresh launch reads it from the intent extra; both use the same key.
        if (savedInstanceState == null) {
            imagePath = getIntent().getStringExtra("_image_path_");
        } else {
            imagePath = savedInstanceState.getString("_image_path_");
        }

        // get bitmap from path
        bitmap = BitmapUtils.decodeScaledBitmap(MainActivity.this, imagePath, 512, 512);
        // make sure we have a bitmap
        if (bitmap == null || bitmap.getWidth() == 0 || bitmap.getHeight() == 0) {
            // show toast to user
            Toast.makeText(this, getResources().getString(R.string.invalid_image), Toast.LENGTH_LONG).show();
            // terminate the activity
            finish();
        } else {
            // correct image orientation
            bitmap = BitmapUtils.correctOrientation(bitmap, imagePath);
            // display the image bitmap
            displayImage(bitmap, rotation);
        }
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 101 belongs to the purchase screen launched by launchIapActivity.
        // Refreshing with scanOnPaid set starts the deferred paid scan if the purchase turned the
        // license PAID.
        if (requestCode == 101) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    refreshUi(true);
                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The bitmap is recycled once the screen is destroyed and must not be reused after this
        // point.
        if (bitmap != null) {
            bitmap.recycle();
            bitmap = null;
        }
        if (bannerAd != null) {
            bannerAd.destroy();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // The path is written before the superclass call; onCreate reads it back under the same
        // key.
        outState.putString("_image_path_", imagePath);
        super.onSaveInstanceState(outState);
    }

    void bindViews() {
        // find scan button
        scanButton = (ImageButton) findViewById(R.id.scanFree);
        // find ad container
        adHolder = (LinearLayout) findViewById(R.id.adHolder);
        // find crop preview
        previewView = (CropImageView) findViewById(R.id.preview);
    }

    public void rotateImage(View view) {
        // rotate the bitmap
        rotation += 90;
        // Keeps the rotation in the range 0, 90, 180, 270; for example 270 + 90 = 360 becomes 0.
        rotation %= 360;
        // display the bitmap
        displayImage(bitmap, rotation);
    }

    private void displayImage(Bitmap bitmap, int rotation) {
        // The rotation is always applied to the stored bitmap, so successive taps never compound
        // the rotation.
        previewView.setImageBitmap(BitmapUtils.rotate(bitmap, rotation));
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The receiver is unregistered here and registered again in onResume, so it is active only
        // while the screen is in the foreground.
        bannedUserMonitor.unregister();
        if (bannerAd != null) {
            bannerAd.pause();
        }
        try {
            AdManager.getInstance().pause(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        bannedUserMonitor.register();
        if (bannerAd != null) {
            bannerAd.resume();
        }
        try {
            AdManager.getInstance().resume(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void loadBannerAd() {
        // This reads AppMode.adLicense, whereas the scan paths check AppMode.proLicense; the banner
        // depends only on adLicense.
        if (AppMode.adLicense == AppMode.LicenseType.PAID) {
            // remove all views from holder
            adHolder.removeAllViews();
            // remove hieght
            adHolder.getLayoutParams().height = 0;
        } else {
            // don't load again if already loaded
            if (adHolder.getChildCount() == 0) {
                // A height of 0 means a paid state collapsed the holder earlier, so 50dp is
                // restored before a banner is shown again.
                if (adHolder.getLayoutParams().height == 0) {
                    adHolder.getLayoutParams().height = AppUtils.dpToPx(this, 50.0F);
                }
                try {
                    if (bannerAd == null) {
                        bannerAd = new AdBanner.AdBannerBuilder(MainActivity.this)
                                .setAdmobUnitId(getResources().getString(R.string.admob_banner))
                                .setFanPlacementId(getResources().getString(R.string.fan_banner))
                                .setAdSize(com.google.android.gms.ads.AdSize.BANNER)
                                .setRefreshInterval(10)
                                .setContainer(adHolder)
                                .build();
                    }
                    bannerAd.load();
                } catch (Exception e) {

                }
            }
        }
    }

    /**
     * Save the crop image to ExternalStorage app directory
     *
     * @param croppedBitmap (Bitmap) the bitmap that need to be saved
     * @return (String) path of the saved bitmap, an error message if couldn't save
     */
    private String saveCroppedImage(Bitmap croppedBitmap) {
        // The file name is "t_" plus the current epoch milliseconds, e.g. "t_1500000000000.jpg",
        // so two saves within the same millisecond would target the same file. JPEG quality 65 is
        // passed straight through to compressAndSave.
        File outputFile = createOutputFile(this, "t_" + Calendar.getInstance().getTimeInMillis() + ".jpg");
        return compressAndSave(MainActivity.this, croppedBitmap, Bitmap.CompressFormat.JPEG, 65, outputFile);
    }

    /**
     * Compress and save the bitmap to file
     *
     * @param context     (Context) current context
     * @param bitmap      (Bitmap) bitmap to save
     * @param compressFmt (Bitmap.CompressFormat) either PNG or JPEG
     * @param quality     (Integer) quality of the compressed image between 0 and 100
     * @param destination (File) file to write the bitmap to
     */
    public static String compressAndSave(Context context, Bitmap bitmap, Bitmap.CompressFormat compressFmt, int quality, File destination) {
        // return path
        String outputPath;
        // initial width and height
        int w = -1;
        int h = -1;
        // init width and height
        if (bitmap != null) {
            w = bitmap.getWidth();
            h = bitmap.getHeight();
        }
        // get device id
        String did = AppUtils.encodeDeviceId(Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
        // hold crash info fields
        CrashInfo info = new CrashInfo();
        info.setAction("saving cropped image");
        info.initTime();
        // try saving the image
        // get output stream to write to file
        try (OutputStream out = new FileOutputStream(destination)) {
            // compress
            bitmap.compress(compressFmt, quality, out);
            // set output path
            outputPath = destination.getPath();
        } catch (NullPointerException | FileNotFoundException | IllegalArgumentException e) {
            // set error message to display for user
            outputPath = context.getString(R.string.could_not_save_due_to_others);
        } catch (OutOfMemoryError e) {
            // set crash info
            info.setMessage(String.format(
                    "- image size %dx%d\n", w, h) +
                    "- " + e.getLocalizedMessage());
            info.setException(true);
            // report crash
            try {
                new FirebaseReporter(context).uploadCrashInfo(info, did);
            } catch (Exception ex) {
            }
            // set error message to display for user
            outputPath = context.getString(R.string.could_not_save_due_to_low);
        } catch (Exception e) {
            // set crash info
            info.setMessage(String.format(
                    "- image size %dx%d\n", w, h) +
                    "- " + e.getLocalizedMessage());
            info.setException(true);
            // report crash
            try {
                new FirebaseReporter(context).uploadCrashInfo(info, did);
            } catch (Exception ex) {
            }
            // set error message to display for user
            outputPath = context.getString(R.string.could_not_save_due_to_others);
        }
        // return
        return outputPath;
    }

    /**
     * Create a new file in the app storage
     *
     * @param context  (Context) the application context
     * @param fileName (String) file name of the created file
     * @return (File) the created file
     */
    public static File createOutputFile(Context context, String fileName) {
        // parent dir path
        final String parentDirPath = Environment.getExternalStorageDirectory() +
                "/Android/data/" + context.getPackageName() + "/Files";
        // where to save the file
        File rootDir = new File(parentDirPath);
        // create it if not exist
        if (!rootDir.exists()) {
            // Returns null when the directory cannot be created; compressAndSave then hits the
            // FileNotFoundException or NullPointerException branch and returns the generic error
            // message.
            if (!rootDir.mkdirs()) {
                // can't create directory files
                return null;
            }
        }
        // return the file
        return new File(rootDir.getPath() + File.separator + fileName);
    }

    /**
     * On pro scan click, we make sure the selected image could be saved to file
     * then open language selection dialog
     *
     * @param view (View) the clicked view
     */
    public void proScan(View view) {
        // validate network
        if (!AppUtils.isNetworkConnected(this)) {
            DialogHelper.showNetworkErrorDialog(this);
            return;
        }
        // validate selected image could be saved to file
        croppedPath = saveCroppedImage(previewView.getCroppedImage());
        // saveCroppedImage returns either a path or one of the two errorMessages strings, so the
        // result is told apart by comparing it with those exact messages. If errorMessages ever
        // changed while a save was in flight, or a real path happened to equal one of them, this
        // check would misread the result.
        if (croppedPath.equalsIgnoreCase(errorMessages[0]) || croppedPath.equalsIgnoreCase(errorMessages[1])) {
            // show message
            Toast.makeText(MainActivity.this, croppedPath, Toast.LENGTH_LONG).show();
            // finish activity
            finish();
        } else {
            // show language hint selection dialog
            checkLanguagesAndScan(false);
        }
    }

    /**
     * On free scan click, show scan dialog and set button state
     * if the button disabled (no scan left) the disabled dialog will show
     * if pref is set the just start scan
     *
     * @param view (View) the clicked view
     */
    public void freeScan(View view) {
        boolean isConnected = AppUtils.isNetworkConnected(this);
        // check if drawback view disabled from shared preferences
        boolean drawbackDisabled = PrefsHelper.getInstance(this).getBoolean("free_scan_drawback_view_show");
        // main implementation
        if (!isConnected) {
            if (!drawbackDisabled) {
                // show scan dialog
                showScanDialog(view);
            } else {
                // just start scan
                openFreeScan();
            }
        } else {
            if (!drawbackDisabled) {
                // show scan dialog
                showScanDialog(view);
            } else {
                // just start scan
                openFreeScan();
            }
        }
    }

    private void showScanDialog(final View view) {
        // create dialog builder
        final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        // make dialog cancelable
        alertDialogBuilder.setCancelable(true);
        // check if scan is usable
        if (!scanButton.isActivated() && AppUtils.isNetworkConnected(this)) {

            FreeScanDisabledView freeScanDisabledView = new FreeScanDisabledView(this);
            // A free user gets three free scans, so the remaining count is 3 minus the used count,
            // e.g. 3 - 1 = 2. This branch only runs when the button is not activated and the
            // network is up.
            freeScanDisabledView.setMessage(3L - DataStore.getUp(this));
            freeScanDisabledView.setBtnOkListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (alertDialog != null) alertDialog.dismiss();
                }
            });

            alertDialogBuilder.setView(freeScanDisabledView);

        } else {

            FreeScanDrawbackView freeScanDrawbackView = new FreeScanDrawbackView(this);
            freeScanDrawbackView.setBtnContinueListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (alertDialog != null) alertDialog.dismiss();
                    openFreeScan();
                }
            });

            freeScanDrawbackView.setBtnProScanListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (alertDialog != null) alertDialog.dismiss();
                    proScan(view);
                }
            });

            alertDialogBuilder.setView(freeScanDrawbackView);
        }
        alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

    /**
     * Opens a free scan on the image
     */
    private void openFreeScan() {
        // validate selected image could be saved to file
        croppedPath = saveCroppedImage(previewView.getCroppedImage());
        // Same path-or-message convention as in proScan: a returned string equal to either
        // errorMessages entry means the save failed, and the screen is closed instead of starting
        // the scan.
        if (croppedPath.equalsIgnoreCase(errorMessages[0]) || croppedPath.equalsIgnoreCase(errorMessages[1])) {
            // show message
            Toast.makeText(MainActivity.this, croppedPath, Toast.LENGTH_LONG).show();
            // finish activity
            finish();
        } else {
            // image to text activity
            Intent intent = new Intent(MainActivity.this, ImageToTextActivity.class);
            // send image path
            intent.putExtra("_image_path_", croppedPath);
            // rotation
            intent.putExtra("_image_rotation_", rotation);
            // app mode "pro or free"
            intent.putExtra("_pro_", AppMode.proLicense == AppMode.LicenseType.PAID);
            // disable Image to text activity data options
            intent.putExtra("_free_", true);
            // A free scan always sends _free_ as true and the test and reward flags as false, no
            // matter the license.
            intent.putExtra("_test_pro_", false);
            intent.putExtra("_from_reward_", false);
            // start activity
            startActivity(intent);
            // finish main activity
            finish();
        }
    }

    /**
     * Set the scan button state free or disabled
     */
    private void updateScanButtonState() {
        // The button becomes activated once three or more free scans have been used.
        // showScanDialog reads that activated state to choose between the disabled view and the
        // drawback view.
        if (DataStore.getUp(this) >= 3) {
            scanButton.setActivated(true);
        } else {
            scanButton.setActivated(false);
        }
    }

    /**
     * Do needed refreshing on the UI
     */
    private void refreshUi(boolean scanOnPaid) {
        MyApplication.getInstance().updateAppMode();
        // obtain available test pro scans
        long proTestsLeft = DataStore.getProScanLeft(MainActivity.this);
        // refresh pro scans amount
        ((TextView) findViewById(R.id.labelProScanLeft)).setText(String.valueOf(proTestsLeft));
        // hide the banner ad when paid, load it otherwise
        if (AppMode.adLicense == AppMode.LicenseType.PAID) {
            clearBanner();
        } else {
            // load banner ad
            loadBannerAd();
        }

        // check for deferred scan request
        if (AppMode.proLicense == AppMode.LicenseType.PAID && scanOnPaid) {
            openPaidScan();
        }
    }

    private void clearBanner() {
        if (adHolder != null) {
            adHolder.removeAllViews();
            adHolder.getLayoutParams().height = 0;
        }
    }

    private void startPurchase() {
        launchIapActivity();
    }

    @Override
    public void inAppPurchase(Dialog dialog, String sku) {
        if (sku != null) {
            // SKU_OPEN_IAP opens the purchase screen instead of buying directly. SKU_CLOSE_DIALOG
            // dismisses the dialog and then still purchases that sku, and any other non-null sku
            // is purchased. A null sku does nothing.
            if (sku.equalsIgnoreCase(SkuConstants.SKU_OPEN_IAP)) {
                launchIapActivity();
            } else if (sku.equalsIgnoreCase(SkuConstants.SKU_CLOSE_DIALOG)) {
                dialog.dismiss();
                purchaseManager.purchase(sku);
            } else {
                purchaseManager.purchase(sku);
            }
        }
    }

    private void launchIapActivity() {
        // create intent
        Intent iap = new Intent(MainActivity.this, IAPActivity.class);
        // send the sku type
        iap.putExtra("_ie_sku_type", "inapp");
        // start iap activity
        startActivityForResult(iap, 101);
    }

    /**
     * Show language hints dialog
     *
     * @param doNotShow not used
     */
    private void checkLanguagesAndScan(boolean doNotShow) {
        loadLanguages(doNotShow, false);
    }

    private void loadLanguages(boolean doNotShow, boolean hasColdType) {
        // show dialog
        DialogHelper.showLanguageDialog(MainActivity.this,
                new DialogHelper.LanguageSelectListener() {
                    @Override
                    public void onLanguagesSelected(ArrayList<String> languages, boolean unknownSource) {
                        // save parameters
                        languageHints = languages;
                        // The hints and the unknown flag are kept in fields so that openPaidScan
                        // can send them later, including after the confirm dialog or a reward ad.
                        unknownChecked = unknownSource;
                        if (AppMode.proLicense == AppMode.LicenseType.PAID) {
                            // open pro scan on paid
                            // check how many languages selected
                            if (languageHints == null || languageHints.size() == 0) {
                                // check if skip language selection checked
                                if (!PrefsHelper.getInstance(MainActivity.this).getBoolean("no_language_hint_selected")) {
                                    showConfirmDialog();
                                } else {
                                    openPaidScan();
                                }
                            } else {
                                openPaidScan();
                            }
                        } else {
                            // show reward ad dialog
                            MainActivity.this.showRewardAdDialog();
                        }
                    }
                });
    }

    private void showConfirmDialog() {
        NoLanguageHintView noLanguageHintView = new NoLanguageHintView(MainActivity.this);
        noLanguageHintView.setPositiveListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // dismiss the dialog
                if (alertDialog != null && alertDialog.isShowing()) {
                    alertDialog.dismiss();
                }
                // if the user runs in a paid mode: open paid scan
                if (AppMode.proLicense == AppMode.LicenseType.PAID) {
                    // open pro scan
                    openPaidScan();
                } else {
                    // or offer option to watch ad
                    showRewardAdDialog();
                }
            }
        });
        noLanguageHintView.setNegativeListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // dismiss the dialog
                if (alertDialog != null && alertDialog.isShowing()) {
                    alertDialog.dismiss();
                }
            }
        });
        // create dialog builder
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(MainActivity.this);
        // make dialog cancelable
        alertDialogBuilder.setCancelable(true);
        // set view
        alertDialogBuilder.setView(noLanguageHintView);

        alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

    /**
     * The paid scan sends croppedPath, so it relies on a save having run first through proScan.
     * The screen closes once the scan activity starts.
     */
    private void openPaidScan() {
        // after selecting languages open pro scan
        Intent intent = new Intent(MainActivity.this, ImageToTextActivity.class);
        // send image path
        intent.putExtra("_image_path_", croppedPath);
        // rotation
        intent.putExtra("_image_rotation_", rotation);
        // app mode "pro or free"
        intent.putExtra("_free_", false);
        intent.putExtra("_pro_", AppMode.proLicense == AppMode.LicenseType.PAID);
        // send languages
        intent.putExtra("_lang_code_", languageHints);
        // send unknown language flag
        intent.putExtra("_unknown_checked_", unknownChecked);
        // start activity
        startActivity(intent);
        // finish main activity
        finish();
    }

    private void showLimitReachedDialog() {
        FreeScanDisabledView freeScanDisabledView = new FreeScanDisabledView(this);
        freeScanDisabledView.setMessage(getResources().getString(R.string.reached_limit_reward_ad_message));
        freeScanDisabledView.setBtnOkListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (alertDialog != null && alertDialog.isShowing()) {
                    alertDialog.dismiss();
                }
            }
        });
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setCancelable(true);
        alertDialogBuilder.setView(freeScanDisabledView);
        alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

    /**
     * Show dialog offering ad video of buy scan IAP
     */
    private void showRewardAdDialog() {
        BuyScanView buyScanView = new BuyScanView(MainActivity.this);
        buyScanView.setBtnVideoAdListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // dismiss dialog
                if (alertDialog != null && alertDialog.isShowing()) {
                    alertDialog.dismiss();
                }
                // check reward limit
                if (DataStore.isRewardLimitReached(MainActivity.this)) {
                    showLimitReachedDialog();
                } else {
                    try {
                        if (AdManager.getInstance().isRewardLoaded()) {
                            AdManager.getInstance().showReward();
                        } else {
                            showAdLoadingFragment();
                        }
                    } catch (Exception e) {
                        showAdLoadingFragment();
                    }
                }
            }
        });
        buyScanView.setBtnBuyScanListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // dismiss dialog
                if (alertDialog != null && alertDialog.isShowing()) {
                    alertDialog.dismiss();
                }
                // start purchase
                startPurchase();
            }
        });

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(MainActivity.this);
        // make dialog cancelable
        alertDialogBuilder.setCancelable(true);
        // set dialog content
        if (buyScanView.getParent() != null) {
            ((ViewGroup) buyScanView.getParent()).removeView(buyScanView);
        }
        alertDialogBuilder.setView(buyScanView);
        // show view
        alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

    @Override
    public void onSettingsDeclined() {
        // click the free scan button
        scanButton.performClick();
    }

    @Override
    public void onViewLoaded(final View rootView) {
        if (AppMode.adLicense == AppMode.LicenseType.FREE) {
            try {
                String nativeAdId = getResources().getString(R.string.fan_native_banner);
                // An empty placement id skips the native ad. Note that this return also skips the
                // close-button positioning posted at the end of the method.
                if (nativeAdId == null || nativeAdId.length() <= 0) {
                    return;
                }
                rootView.findViewById(R.id.adFrameLayoutHolder).setVisibility(View.VISIBLE);
                NativeAdHelper helper = new NativeAdHelper();
                helper.init();
                helper.setCloseable(true);
                helper.setBannerHeight(BannerAdRenderer.BannerHeight.HEIGHT_100);
                helper.setPlacementId(nativeAdId);
                helper.load((LinearLayout) rootView.findViewById(R.id.adFrameLayoutHolder), MainActivity.this, new NativeAdHelper.NativeAdListener() {
                    @Override
                    public void onAdLayoutDone(boolean hasError, View adLayout) {
                        // The margin is applied only when the callback flag is false, and the
                        // close button is repositioned even if applying the margin throws.
                        if (!hasError) {
                            try {
                                AppUtils.applyAdMargin(MainActivity.this, adLayout, 15);
                            } catch (Exception e) {
                            } finally {
                                rootView.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams)
                                                rootView.findViewById(R.id.btnClose).getLayoutParams();
                                        // The close button sits at the content's bottom edge,
                                        // raised by half the cancel icon's height so that it
                                        // straddles the edge. The layout is measured after posting
                                        // so that getHeight is non-zero.
                                        params.setMargins(0, rootView.findViewById(R.id.mainContent).getHeight() -
                                                BitmapFactory.decodeResource(getResources(), R.drawable.cancel).getHeight() / 2, 0, 0);
                                        rootView.requestLayout();
                                    }
                                });
                            }
                        }
                    }
                });
            } catch (Exception ignored) {
            }
        } else {
            rootView.findViewById(R.id.adFrameLayoutHolder).setVisibility(View.GONE);
        }
        rootView.post(new Runnable() {
            @Override
            public void run() {
                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams)
                        rootView.findViewById(R.id.btnClose).getLayoutParams();
                params.setMargins(0, rootView.findViewById(R.id.mainContent).getHeight() -
                        BitmapFactory.decodeResource(getResources(), R.drawable.cancel).getHeight() / 2, 0, 0);
                rootView.requestLayout();
            }
        });
    }

    @Override
    public void onWatermarkRemoveRequested() {

    }

    @Override
    public void onWatchRequested() {
        try {
            AdManager.getInstance().showReward();
        } catch (Exception e) {

        }
    }

    @Override
    public void onRetryRequested() {
        // load again
        try {
            AdManager.getInstance().loadAd();
        } catch (Exception e) {

        }
        // show loading
        if (adLoadingFragment != null && adLoadingFragment.getDialog() != null && adLoadingFragment.getDialog().isShowing()) {
            adLoadingFragment.showLoadingState();
        }
    }

    @Override
    public void onDialogAction(Dialog dialog, String tag) {
        // close loading dialog
        dialog.dismiss();

        // turn on wifi
        if (tag != null) {
            // Only the network tag opens the Wi-Fi settings. The flag it sets makes onPostResume
            // reload the reward ad when the user comes back.
            if (tag.equalsIgnoreCase("_tag_net_")) {
                wifiSettingsOpened = true;
                startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
            }
        }
    }

    void showAdLoadingFragment() {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

        adLoadingFragment = new RewardAdDialogFragment();
        Bundle args = new Bundle();
        try {
            // The fragment gets the current loaded and failed state so that it opens in the
            // matching view; if the ad manager throws, the arguments stay empty.
            args.putBoolean("loaded", AdManager.getInstance().isRewardLoaded());
            args.putBoolean("failed", AdManager.getInstance().isRewardFailed());
        } catch (Exception e) {

        }
        adLoadingFragment.setArguments(args);
        adLoadingFragment.show(transaction, RewardAdDialogFragment.class.getName());
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        // The flag is never cleared, so every later resume also requests a new ad.
        if (wifiSettingsOpened) {
            try {
                AdManager.getInstance().loadAd();
            } catch (Exception e) {

            }
        }
    }
}
