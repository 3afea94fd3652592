/*
 * Turns one captured image into text on a single screen. onCreate reads the image path, scan mode
 * and language hints from the launching intent or from saved state. It then runs either
 * ProcessImageTask, which decodes and scales the image, or LoadTextTask, which reads an earlier
 * saved text file. The decoded bitmap goes to document recognition with language hints or to plain
 * recognition, and a failed document scan that is not a SecurityException falls back to plain
 * recognition. Results are stored in DataStore under "_temp_data_" before the text fragment is
 * rebuilt, and dialogs share the single activeDialog field. Fragment transactions requested while
 * paused are queued until onPostResume.
 */
package com.garrovan.ocr.view.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.design.widget.BottomNavigationView;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.Draratra.BannerAdRenderer.BannerHeight;
import com.mycool.photo_to_word_cool_Scanner.R;
import com.garrovan.ocr.ads.AdBanner;
import com.garrovan.ocr.ads.AdManager;
import com.garrovan.ocr.ads.InterstitialManager;
import com.garrovan.ocr.application.MyApplication;
import com.garrovan.ocr.billing.AppMode;
import com.garrovan.ocr.billing.IapManager;
import com.garrovan.ocr.broadcast.BannedUserMonitor;
import com.garrovan.ocr.firebaseutil.FirebaseReporter;
import com.garrovan.ocr.firebaseutil.model.CrashInfo;
import com.garrovan.ocr.model.data.Item;
import com.garrovan.ocr.scan.TextRecognizer;
import com.garrovan.ocr.util.AppUtils;
import com.garrovan.ocr.util.BitmapUtils;
import com.garrovan.ocr.util.DataStore;
import com.garrovan.ocr.util.DialogHelper;
import com.garrovan.ocr.util.FileCopier;
import com.garrovan.ocr.util.MediaScanner;
import com.garrovan.ocr.util.NativeAdHelper;
import com.garrovan.ocr.util.PdfWriter;
import com.garrovan.ocr.util.PrefsHelper;
import com.garrovan.ocr.util.ScreenUtil;
import com.garrovan.ocr.util.SkuConstants;
import com.garrovan.ocr.view.activity.iap.IAPActivity;
import com.garrovan.ocr.view.custom_view.AbstractDialogView;
import com.garrovan.ocr.view.custom_view.BuyScanView;
import com.garrovan.ocr.view.custom_view.FileSaveView;
import com.garrovan.ocr.view.custom_view.FreeScanDisabledView;
import com.garrovan.ocr.view.custom_view.NoLanguageHintView;
import com.garrovan.ocr.view.custom_view.ProScanRecommendationView;
import com.garrovan.ocr.view.custom_view.ProcessView;
import com.garrovan.ocr.view.custom_view.SimpleDialogView;
import com.garrovan.ocr.view.dialog.IapDialogFragment;
import com.garrovan.ocr.view.dialog.ItemListFragment;
import com.garrovan.ocr.view.dialog.RewardAdDialogFragment;
import com.garrovan.ocr.view.dialog.TextDetailsFragment;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Queue;

/**
 * The overrides further down answer three dialogs: the settings prompt, the purchase dialog and
 * the reward-ad dialog. The activity passes itself as the listener for each of them.
 */
public class ImageToTextActivity extends AppCompatActivity implements DialogHelper.SettingsDeclinedListener,
        IapDialogFragment.PurchaseHandler<String>, RewardAdDialogFragment.RewardAdListener<String> {
    /**
     * This flag is static, so every instance shares it. While it is false, onPrepareOptionsMenu
     * hides both toolbar items whatever the scan state is.
     */
    public static boolean menuFeaturesEnabled = true;
    private CoordinatorLayout rootLayout;
    private Toolbar toolbar;
    private BottomNavigationView bottomNavigation;
    private Snackbar snackbar;
    private AdBanner bannerAd;
    private IapManager iapManager;
    private int imageRotation;
    private ArrayList<String> languageCodes;
    /**
     * Built once in initMonetizeDialog and reused by every processing, result and error dialog.
     * showProcessingDialog detaches it from its previous parent before each use.
     */
    private ProcessView monetizeDialogView;
    /**
     * A single slot for whichever AlertDialog was shown last. Each show method overwrites it, so
     * the dismiss calls in button listeners act only on the most recent dialog.
     */
    private AlertDialog activeDialog;
    private AbstractDialogView rateDialogView;
    private FileSaveView fileSaveDialogView;
    /**
     * freeMode defaults to true when the extra is missing. It is cleared after a successful
     * document scan, which switches the toolbar from the pro-scan item to the purchase item.
     */
    private boolean proMode, freeMode;
    /**
     * Set by SaveFileTask after a successful write and reset after a new document scan.
     * onBackPressed uses it to choose between a warning, a prompt or finishing.
     */
    private boolean fileSaved;
    private boolean unknownLanguageChecked;
    private String imagePath;
    private String savedFileName;
    /**
     * True between onResume and onPause. showFragment checks it to decide whether a fragment
     * transaction may commit now or must be queued.
     */
    private boolean resumed;
    private RewardAdDialogFragment adLoadingFragment;
    private ProgressDialog progressDialog;
    /**
     * Holds the bottom-navigation index from 0 to 3: text, numbers, emails, links.
     * onActivityResult uses it to rebuild the same fragment after the editor returns.
     */
    private int selectedTab;
    private AppMode.PurchaseListener purchaseDialog;
    /**
     * When this holds a path, onCreate loads text from that file instead of scanning the image.
     */
    private String savedTextFileLocation;
    private BannedUserMonitor bannedUserMonitor = new BannedUserMonitor(this);
    /**
     * Maps each of the four bottom-navigation items to a fragment and a tab index. It then
     * replaces the content, refreshes the title and menu, and returns true so the item is shown as
     * selected.
     */
    private BottomNavigationView.OnNavigationItemSelectedListener navigationListener = new BottomNavigationView.OnNavigationItemSelectedListener() {
        @Override
        public boolean onNavigationItemSelected(MenuItem item) {
            Fragment fragment = null;
            switch (item.getItemId()) {
                case R.id.bot_nav_text:
                    fragment = TextDetailsFragment.newInstance(true);
                    selectedTab = 0;
                    break;
                case R.id.bot_nav_number:
                    fragment = ItemListFragment.newInstance(Item.CONTACT_NUMBER, getResources().getString(R.string.bottom_menu_number));
                    selectedTab = 1;
                    break;
                case R.id.bot_nav_email:
                    fragment = ItemListFragment.newInstance(Item.EMAIL, getResources().getString(R.string.bottom_menu_email));
                    selectedTab = 2;
                    break;
                case R.id.bot_nav_link:
                    fragment = ItemListFragment.newInstance(Item.WEB_LINK, getResources().getString(R.string.bottom_menu_link));
                    selectedTab = 3;
                    break;
            }
            showFragment(R.id.content, fragment);
            updateTitle(selectedTab);
            invalidateOptionsMenu();
            return true;
        }
    };
    /**
     * Set after a successful document scan. It makes the purchase item visible and makes
     * back-press ask before discarding unsaved text.
     */
    private boolean cloudApiUsed = false;
    /**
     * Marks that "_temp_data_" already holds a result. When the activity is recreated, the result
     * is shown again rather than the image being scanned again.
     */
    private boolean textScanned = false;
    /**
     * A FIFO queue of fragment commits requested while paused. onPostResume drains it in insertion
     * order.
     */
    Queue<PendingFragmentTask> pendingFragments = new ArrayDeque<>();
    /**
     * Set when the user leaves for Wi-Fi settings from a dialog action. From then on, every
     * onPostResume asks AdManager to load the reward ad again.
     */
    private boolean needsNetworkRetry = false;

    /**
     * Creates the shared process view. The native ad area is filled only when adLicense is FREE,
     * and if filling it throws, the ad area is hidden rather than left empty.
     */
    private void initMonetizeDialog() {
        monetizeDialogView = new ProcessView(this);

        monetizeDialogView.setTitle(getResources().getString(R.string.monetize_process_dialog_message));
        if (AppMode.adLicense != AppMode.LicenseType.FREE) {
            return;
        }
        try {
            monetizeDialogView.setAdVisibility(View.VISIBLE);
            MyApplication.getInstance().showNativeAd(this, (LinearLayout) monetizeDialogView.getNativeAdContainer());
        } catch (Exception e) {
            monetizeDialogView.setAdVisibility(View.GONE);
        }
    }

    /**
     * Shows the shared view as a non-cancelable dialog, so it stays up until a result replaces its
     * controls. A view can have only one parent, so it is first removed from any earlier dialog,
     * which avoids an IllegalStateException on setView. The proceed button and its listener are
     * cleared so that a stale result action cannot fire during processing.
     */
    private void showProcessingDialog(boolean proMode) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(false);
        if (monetizeDialogView.getParent() != null) {
            ((ViewGroup) monetizeDialogView.getParent()).removeView(monetizeDialogView);
        }

        if (proMode) {
            monetizeDialogView.setTitle(getResources().getString(R.string.monetize_process_dialog_message_pro));
        } else {
            monetizeDialogView.setTitle(getResources().getString(R.string.monetize_process_dialog_message_free));
        }
        monetizeDialogView.setProceedListener(null);
        monetizeDialogView.setProceedVisibility(View.GONE);
        monetizeDialogView.setProgress(View.VISIBLE);
        if (AppMode.adLicense == AppMode.LicenseType.PAID) {
            monetizeDialogView.setAdVisibility(View.GONE);
        }
        builder.setView(monetizeDialogView);
        activeDialog = builder.create();
        activeDialog.show();
    }

    /**
     * Requests a native ad for the process view, only when adLicense is FREE. Any exception is
     * ignored, so a failed ad load never interrupts the scan result.
     */
    private void loadNativeAd() {
        if (AppMode.adLicense != AppMode.LicenseType.FREE) {
            return;
        }
        try {
            MyApplication.getInstance().loadNativeAd(this, getResources().getString(R.string.fan_native), getResources().getString(R.string.admob_banner));
        } catch (Exception e) {
        }

    }

    /**
     * Builds the save dialog's view once. In FREE mode it loads a closeable native banner into it
     * and applies an 8-unit ad margin when layout succeeds. The listener set below drives saving,
     * name-collision checks and cancelling.
     */
    private void setupFileSaveDialog() {
        fileSaveDialogView = new FileSaveView(this);
        if (AppMode.adLicense == AppMode.LicenseType.FREE) {
            try {
                final String nativeBannerId = getResources().getString(R.string.fan_native_banner);
                // An empty id only skips the ad; the save listener below is still set.
                if (nativeBannerId != null && nativeBannerId.length() > 0) {
                fileSaveDialogView.setNativeContainerVisibility(View.VISIBLE);
                NativeAdHelper nativeHelper = new NativeAdHelper();
                nativeHelper.init();
                nativeHelper.setCloseable(true);
                nativeHelper.setBannerHeight(BannerHeight.HEIGHT_100);
                nativeHelper.setPlacementId(nativeBannerId);
                nativeHelper.load((LinearLayout) fileSaveDialogView.getNativeAdContainer(), this,
                        new NativeAdHelper.NativeAdListener() {
                            @Override
                            public void onAdLayoutDone(boolean hasError, View adView) {
                                if (!hasError) {
                                    try {
                                        AppUtils.applyAdMargin(ImageToTextActivity.this, adView, 8);
                                    } catch (Exception e) {

                                    }
                                }
                            }

                        });
                }
            } catch (Exception e) {

            }
        } else {
            fileSaveDialogView.setNativeContainerVisibility(View.GONE);
        }
        fileSaveDialogView.setFileSaveDialogLisneter(new FileSaveView.FileSaveListener() {
            @Override
            public void onSave(String fileName) {
                if (activeDialog != null && activeDialog.isShowing()) {
                    activeDialog.dismiss();
                }
                fileSaveDialogView.resetSaveState();
                saveTextToFile(ImageToTextActivity.this, fileName, DataStore.get(ImageToTextActivity.this, String.class, "_temp_data_"));
            }

            @Override
            public boolean fileExists(String fileName) {
                File file = new File(DataStore.getSaveDirectory(ImageToTextActivity.this), fileName);
                return file.exists();
            }

            @Override
            public void onCancel() {
                if (activeDialog != null && activeDialog.isShowing()) {
                    activeDialog.dismiss();
                }
                fileSaveDialogView.resetSaveState();
            }

        });
    }

    /**
     * Shows the save dialog as cancelable. It detaches the reused view from any previous dialog
     * and hides the ad area in PAID mode. SOFT_INPUT_STATE_VISIBLE opens the keyboard for the name
     * field as the dialog appears.
     */
    private void showFileSaveDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(true);
        if (fileSaveDialogView.getParent() != null) {
            ((ViewGroup) fileSaveDialogView.getParent()).removeView(fileSaveDialogView);
        }
        if (AppMode.adLicense == AppMode.LicenseType.PAID) {
            fileSaveDialogView.setNativeContainerVisibility(View.GONE);
        }
        builder.setView(fileSaveDialogView);
        activeDialog = builder.create();
        activeDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        activeDialog.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_to_text_v3);

        // On a first launch the state comes from intent extras. On recreation the same keys come
        // from the bundle, along with fileSaved and textScanned, which only onSaveInstanceState
        // writes.
        if (savedInstanceState == null) {
            imagePath = getIntent().getStringExtra("_image_path_");
            imageRotation = getIntent().getIntExtra("_image_rotation_", 0);
            proMode = getIntent().getBooleanExtra("_pro_", false);
            freeMode = getIntent().getBooleanExtra("_free_", true);
            languageCodes = getIntent().getStringArrayListExtra("_lang_code_");
            unknownLanguageChecked = getIntent().getBooleanExtra("_unknown_checked_", false);
            savedFileName = getIntent().getStringExtra("savedFileName");
            savedTextFileLocation = getIntent().getStringExtra("savedTextFileLocation");
            cloudApiUsed = getIntent().getBooleanExtra("_cloud_api_used_", false);
            fileSaved = false;
            textScanned = false;
        } else {
            imagePath = savedInstanceState.getString("_image_path_");
            imageRotation = savedInstanceState.getInt("_image_rotation_", 0);
            proMode = savedInstanceState.getBoolean("_pro_", false);
            freeMode = savedInstanceState.getBoolean("_free_", true);
            languageCodes = savedInstanceState.getStringArrayList("_lang_code_");
            unknownLanguageChecked = savedInstanceState.getBoolean("_unknown_checked_");
            savedFileName = savedInstanceState.getString("savedFileName");
            savedTextFileLocation = savedInstanceState.getString("savedTextFileLocation");
            cloudApiUsed = savedInstanceState.getBoolean("_cloud_api_used_");
            fileSaved = savedInstanceState.getBoolean("_file_saved_");
            textScanned = savedInstanceState.getBoolean("_text_scanned_");
        }
        iapManager = IapManager.getInstance(this);
        bindViews();
        setSupportActionBar(toolbar);
        bottomNavigation.setOnNavigationItemSelectedListener(navigationListener);
        loadBannerAd();
        refreshAds(false);
        initMonetizeDialog();
        setupFileSaveDialog();

        fileSaveDialogView.setFileName(savedFileName);
        // This only builds the rating view. It is shown later by showRateDialogNow from
        // onFileSavedCount, which also checks "_key_rated_" first, so rateDialogView is built in
        // every case where it is shown.
        if (!DataStore.get(this, Boolean.class, "_key_rated_")) {
            showRateDialog();
        }
        try {
            // The ad manager is initialised, loads a reward ad and preloads before the listener is
            // attached. Any failure in this block is only printed, and the screen continues
            // without reward ads.
            AdManager.getInstance().init(this);
            AdManager.getInstance().loadAd();
            AdManager.getInstance().preload();
            AdManager.getInstance().setAdListener(new AdManager.AdListener() {
                @Override
                public void onAdLoaded() {
                    // The loaded and failed callbacks only update the loading fragment while its
                    // dialog is on screen. Otherwise they are ignored.
                    if (adLoadingFragment != null && adLoadingFragment.getDialog() != null && adLoadingFragment.getDialog().isShowing())
                        adLoadingFragment.showLoadedState();
                }

                @Override
                public void onAdFailed() {
                    if (adLoadingFragment != null && adLoadingFragment.getDialog() != null && adLoadingFragment.getDialog().isShowing())
                        adLoadingFragment.showFailedState();
                }

                @Override
                public void onRewardEarned() {
                    // The next reward ad is requested at once, so another one is ready after this
                    // one is consumed.
                    try {
                        AdManager.getInstance().loadAd();
                    } catch (Exception e) {
                    }
                    if (bottomNavigation.getVisibility() == View.GONE)
                        setBottomNavVisible(true);
                    // A watched rewarded ad grants one pro scan. The actual scan starts only in
                    // onRewardClosed, after purchases are refreshed and show the paid status.
                    DataStore.addProScans(ImageToTextActivity.this, 1);
                    MyApplication.getInstance().updateAppMode();

                    DataStore.increaseRewardCount(ImageToTextActivity.this);

                }

                @Override
                public void onRewardClosed() {
                    // Refreshes purchases and the app mode, then runs the same decision as
                    // onLanguagesSelected. With a PAID pro license and at least one language code,
                    // the scan starts. With no codes, it starts only if the user chose earlier to
                    // skip the no-language hint; otherwise the confirmation dialog is shown.
                    MyApplication.getInstance().updateAppMode();
                    if (AppMode.proLicense == AppMode.LicenseType.PAID) {
                        if (languageCodes == null || languageCodes.size() == 0) {
                            if (PrefsHelper.getInstance(ImageToTextActivity.this).getBoolean("no_language_hint_selected")) {
                                new ProcessImageTask(imagePath, true).execute();
                            } else {
                                showConfirmDialog();
                            }
                        } else {
                            new ProcessImageTask(imagePath, true).execute();
                        }
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }


        selectedTab = 0;
        // The shared text is cleared unless a restored scan result should be kept. For example,
        // with textScanned false, or with a saved file to load, the key is reset to "" before
        // anything is shown.
        if (!textScanned || savedTextFileLocation != null) {
            DataStore.put(this, String.class, "_temp_data_", "");
        }
        showFragment(R.id.content, TextDetailsFragment.newInstance(true));
        updateTitle(selectedTab);
        // There are three paths. With a saved file path, LoadTextTask reads it. With a restored
        // scan, only an empty-result snackbar may appear. Otherwise a new scan runs: free mode
        // forces a plain scan (proMode=false); else the _pro_ extra decides, so _free_=false with
        // _pro_=true requests a document scan.
        if (savedTextFileLocation == null) {
            if (textScanned) {
                String data = DataStore.get(this, String.class, "_temp_data_");
                if (data == null || data.isEmpty()) {
                    showMessageSnackbar(getResources().getString(R.string.not_text_found));
                }
            } else {
                if (freeMode) {
                    new ProcessImageTask(imagePath, !freeMode).execute();
                } else {
                    new ProcessImageTask(imagePath, proMode).execute();
                }
            }
        } else {
            new LoadTextTask(savedTextFileLocation).execute();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Save UI state changes to the savedInstanceState.
        // This bundle will be passed to onCreate if the process is
        // killed and restarted.
        outState.putString("_image_path_", imagePath);
        outState.putInt("_image_rotation_", imageRotation);
        outState.putBoolean("_pro_", proMode);
        outState.putBoolean("_free_", freeMode);
        outState.putStringArrayList("_lang_code_", languageCodes);
        outState.putBoolean("_unknown_checked_", unknownLanguageChecked);
        outState.putBoolean("_cloud_api_used_", cloudApiUsed);
        outState.putBoolean("_file_saved_", fileSaved);
        outState.putString("savedFileName", savedFileName);
        outState.putString("savedTextFileLocation", savedTextFileLocation);
        outState.putBoolean("_text_scanned_", textScanned);
        super.onSaveInstanceState(outState);
    }

    /**
     * Unregisters the banned-user monitor and pauses the banner and reward ads. It also clears
     * resumed, so fragment changes from here on are queued.
     */
    @Override
    protected void onPause() {
        super.onPause();
        bannedUserMonitor.unregister();
        resumed = false;
        if (bannerAd != null) {
            bannerAd.pause();
        }
        try {
            AdManager.getInstance().pause(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The mirror of onPause: re-registers the monitor and resumes the ads. Setting resumed here
     * lets direct commits run again after onPostResume has drained the queue.
     */
    @Override
    protected void onResume() {
        super.onResume();
        bannedUserMonitor.register();
        resumed = true;
        if (bannerAd != null) {
            bannerAd.resume();
        }

        try {
            AdManager.getInstance().resume(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (bannerAd != null) {
            bannerAd.destroy();
        }
    }

    /**
     * Both toolbar items use action views, so their clicks are handled by listeners on those
     * views. onOptionsItemSelected does not see them.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.image_2_text_toolbar_menu, menu);
        menu.findItem(R.id.menuProScan).getActionView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startProScan();
            }
        });
        menu.findItem(R.id.menuIAP).getActionView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showAdInfoDialog();
            }
        });
        return true;
    }

    /**
     * The pro-scan item shows only in free mode with an image. The purchase item's condition reads
     * as (!freeMode && imagePath != null) || cloudApiUsed, because && binds tighter. For example,
     * with imagePath null and cloudApiUsed true, the purchase item is still visible.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        if (menuFeaturesEnabled) {
            menu.findItem(R.id.menuProScan).setVisible(freeMode && imagePath != null);
            menu.findItem(R.id.menuIAP).setVisible(!freeMode && imagePath != null || cloudApiUsed);
        } else {
            menu.findItem(R.id.menuProScan).setVisible(false);
            menu.findItem(R.id.menuIAP).setVisible(false);
        }
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 101) {
            refreshAds(false);
        }
        if (requestCode == 12345) {
            DataStore.put(this, Boolean.class, "_key_rated_", true);
        } else if (requestCode == 1234) {
            if (resultCode == RESULT_OK) {
                if (selectedTab == 0) {
                    showFragment(R.id.content, TextDetailsFragment.newInstance(true));
                } else if (selectedTab == 1) {
                    showFragment(R.id.content, ItemListFragment.newInstance(Item.CONTACT_NUMBER, getResources().getString(R.string.bottom_menu_number)));
                } else if (selectedTab == 2) {
                    showFragment(R.id.content, ItemListFragment.newInstance(Item.EMAIL, getResources().getString(R.string.bottom_menu_email)));
                } else if (selectedTab == 3) {
                    showFragment(R.id.content, ItemListFragment.newInstance(Item.WEB_LINK, getResources().getString(R.string.bottom_menu_link)));
                }
            }
        }
    }

    /**
     * Starts the editor with the current font size. Its result arrives in onActivityResult under
     * request code 1234.
     */
    public void openEditTextActivity(int fontSize) {
        Intent intent = new Intent(this, EditTextActivity.class);
        intent.putExtra("_ie_font_size_", fontSize);
        startActivityForResult(intent, 1234);
    }

    /**
     * Sets the dialog title and shows it. Any exception is swallowed, so a failure simply leaves
     * no dialog on screen.
     */
    public void showSaveDialog() {
        try {
            fileSaveDialogView.setTitle(getResources().getString(R.string.save_file));
            showFileSaveDialog();
        } catch (Exception e) {
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled;
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                handled = true;
                break;
            default:
                handled = super.onOptionsItemSelected(item);
                break;
        }
        return handled;
    }

    /**
     * Stores the chosen languages and the unknown-language flag, then refreshes the app mode. It
     * scans right away only when the pro license is PAID; otherwise it offers the reward-ad or
     * purchase dialog.
     */
    private void showLanguageChooser() {
        DialogHelper.showLanguageDialog(this, new DialogHelper.LanguageSelectListener() {
            @Override
            public void onLanguagesSelected(ArrayList<String> codes, boolean unknownChecked) {
                unknownLanguageChecked = unknownChecked;
                languageCodes = codes;
                MyApplication.getInstance().updateAppMode();
                if (AppMode.proLicense == AppMode.LicenseType.PAID) {
                    if (languageCodes == null || languageCodes.size() == 0) {
                        if (PrefsHelper.getInstance(ImageToTextActivity.this).getBoolean("no_language_hint_selected")) {
                            new ProcessImageTask(imagePath, true).execute();
                        } else {
                            showConfirmDialog();
                        }
                    } else {
                        new ProcessImageTask(imagePath, true).execute();
                    }
                } else {
                    showVideoAdDialog();
                }
            }
        });
    }

    /**
     * Shown when no language was chosen. The positive button checks the pro license again at click
     * time, because it may have changed while the dialog was open.
     */
    private void showConfirmDialog() {
        NoLanguageHintView confirmDialogView = new NoLanguageHintView(this);
        confirmDialogView.setPositiveListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (activeDialog != null && activeDialog.isShowing()) {
                    activeDialog.dismiss();
                }
                if (AppMode.proLicense == AppMode.LicenseType.PAID) {
                    new ProcessImageTask(imagePath, true).execute();
                } else {
                    showVideoAdDialog();
                }
            }
        });
        confirmDialogView.setNegativeListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (activeDialog != null && activeDialog.isShowing()) {
                    activeDialog.dismiss();
                }
            }
        });
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(true);
        builder.setView(confirmDialogView);
        activeDialog = builder.create();
        activeDialog.show();
    }

    /**
     * Tells the user that the daily or overall reward-ad limit recorded by DataStore has been
     * reached. Its only button dismisses the dialog.
     */
    private void showRewardLimitDialog() {
        FreeScanDisabledView limitView = new FreeScanDisabledView(this);
        limitView.setMessage(getResources().getString(R.string.reached_limit_reward_ad_message));
        limitView.setBtnOkListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (activeDialog != null && activeDialog.isShowing()) {
                    activeDialog.dismiss();
                }
            }
        });
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        activeDialog.setCancelable(true);
        builder.setView(limitView);
        activeDialog = builder.create();
        activeDialog.show();
    }

    /**
     * Offers two ways to get a pro scan. The video button shows the reward ad directly if it is
     * loaded; otherwise, or when AdManager throws, it opens the loading fragment, unless the
     * reward limit is reached. The buy button opens the in-app product screen.
     */
    private void showVideoAdDialog() {
        BuyScanView buyScanView = new BuyScanView(this);
        buyScanView.setBtnVideoAdListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (activeDialog != null) {
                    if (activeDialog.isShowing()) {
                        activeDialog.dismiss();
                    }
                }
                if (DataStore.isRewardLimitReached(ImageToTextActivity.this)) {
                    showRewardLimitDialog();
                } else {
                    try {
                        if (AdManager.getInstance().isRewardLoaded()) {
                            AdManager.getInstance().showReward();
                        } else {
                            showAdLoadingFragment();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        showAdLoadingFragment();
                    }
                }
            }
        });

        buyScanView.setBtnBuyScanListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (activeDialog != null) {
                    if (activeDialog.isShowing()) {
                        activeDialog.dismiss();
                    }
                }
                openInAppPurchase();
            }
        });
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(true);
        if (buyScanView.getParent() != null) {
            ((ViewGroup) buyScanView.getParent()).removeView(buyScanView);
        }
        builder.setView(buyScanView);
        activeDialog = builder.create();
        activeDialog.show();
    }

    /**
     * A document scan needs the network, so the network dialog is shown first when offline, and no
     * language chooser appears.
     */
    private void startProScan() {
        if (!AppUtils.isNetworkConnected(this)) {
            DialogHelper.showNetworkErrorDialog(this);
            return;
        }
        showLanguageChooser();
    }

    /**
     * RESULT_OK is set whenever a file was saved, before any branch. Unsaved document-scan text
     * triggers the discard warning. An unsaved free scan triggers the pro-scan prompt. Otherwise
     * the image file is deleted and the screen finishes; with a null path, the File constructor
     * throws NullPointerException, which is caught and printed.
     */
    @Override
    public void onBackPressed() {
        if (fileSaved) {
            setResult(RESULT_OK);
        }
        if (!fileSaved && cloudApiUsed) {
            showUnsavedDialog();
        } else if (freeMode && imagePath != null && !fileSaved) {
            showProScanPromptDialog();
        } else {
            try {
                new File(imagePath).delete();
            } catch (Exception e) {
                e.printStackTrace();
            }
            finish();
        }
    }

    /**
     * Offers a pro scan before leaving. Cancel deletes the captured image and finishes the screen;
     * pro scan runs startProScan and leaves the image in place.
     */
    private void showProScanPromptDialog() {
        ProScanRecommendationView proScanPromptDialog = new ProScanRecommendationView(this);
        proScanPromptDialog.setBtnProScanListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (activeDialog != null) {
                    activeDialog.dismiss();
                }
                startProScan();
            }
        });
        proScanPromptDialog.setBtnCancel(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (activeDialog != null) {
                    activeDialog.dismiss();
                }
                if (imagePath != null) {
                    try {
                        new File(imagePath).delete();
                    } catch (Exception e) {
                    }
                }
                finish();
            }
        });
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(true);
        builder.setView(proScanPromptDialog);
        activeDialog = builder.create();
        activeDialog.show();
    }

    void bindViews() {
        rootLayout = (CoordinatorLayout) findViewById(R.id.root2);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        bottomNavigation = (BottomNavigationView) findViewById(R.id.navigationView);
    }

    /**
     * Creates a new non-cancelable spinner each time and replaces the field. hideProgress
     * dismisses only the one held in the field and then clears it.
     */
    private void showProgress(String message) {
        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);
        progressDialog.setIndeterminate(true);
        progressDialog.setMessage(message);
        progressDialog.show();
    }

    private void hideProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    /**
     * Turns the open processing dialog into a result dialog by swapping the spinner for the
     * proceed button. The button's tag decides the click: "_tag_proceed_" only dismisses, while
     * "_tag_exit_" also finishes the activity. A SecurityException failure selects the
     * update-play-services message.
     */
    private void showProcessingResult(boolean success, boolean isSecurityExc) {
        monetizeDialogView.setProgress(View.GONE);
        monetizeDialogView.setProceedVisibility(View.VISIBLE);
        monetizeDialogView.setProceedEnabled(true);

        if (success) {
            monetizeDialogView.setTitleWithTypeface(getResources().getString(R.string.monetize_process_dialog_message_completed), null);
            monetizeDialogView.setProceedTextAndTag(getResources().getString(R.string.monetize_process_dialog_btn_preceed), "_tag_proceed_");
        } else {
            monetizeDialogView.setTitleWithTypeface(isSecurityExc ? getResources().getString(R.string.update_play_services) : getResources().getString(R.string.monetize_process_dialog_message_failed), null);
            monetizeDialogView.setProceedTextAndTag(getResources().getString(R.string.monetize_process_dialog_btn_exit), "_tag_exit_");
        }
        monetizeDialogView.setProceedListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (activeDialog != null && activeDialog.isShowing()) {
                    activeDialog.dismiss();
                }
                if (((String) ((Button) view).getTag()).equalsIgnoreCase("_tag_exit_")) {
                    finish();
                }
            }
        });
    }

    /**
     * Like a failed result, but with a caller-supplied message. The button is always tagged
     * "_tag_exit_", so clicking it closes the screen.
     */
    private void showErrorDialog(String message) {
        monetizeDialogView.setProgress(View.GONE);
        monetizeDialogView.setProceedVisibility(View.VISIBLE);
        monetizeDialogView.setProceedEnabled(true);
        monetizeDialogView.setTitleWithTypeface(message, null);
        monetizeDialogView.setProceedTextAndTag(getResources().getString(R.string.monetize_process_dialog_btn_exit), "_tag_exit_");
        monetizeDialogView.setProceedListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (activeDialog != null && activeDialog.isShowing()) {
                    activeDialog.dismiss();
                }
                if (((String) ((Button) view).getTag()).equalsIgnoreCase("_tag_exit_")) {
                    finish();
                }
            }
        });
    }

    /**
     * Runs document recognition with the chosen language codes and the unknown-language flag.
     * Width and height are read first because success recycles the bitmap before the diagnostic
     * record is built. When showPrompt is true, a success consumes one stored pro scan.
     */
    private void runProScanRecognition(final Bitmap bitmap, final boolean showPrompt) {
        final TextRecognizer recognizer = new TextRecognizer();
        final int w = bitmap.getWidth();
        final int h = bitmap.getHeight();
        recognizer.recognizeTextWithLanguages(bitmap, new TextRecognizer.ResultCallback<com.google.firebase.ml.vision.document.FirebaseVisionDocumentText>() {
            @Override
            public void onSuccess(com.google.firebase.ml.vision.document.FirebaseVisionDocumentText result) {
                if (bitmap != null) {
                    if (!bitmap.isRecycled()) {
                        bitmap.recycle();
                    }
                }
                if (showPrompt) {
                    DataStore.useProScans(ImageToTextActivity.this, 1);
                }
                // A successful document scan marks the text as unsaved and leaves free mode.
                // invalidateOptionsMenu then swaps the toolbar item shown.
                cloudApiUsed = true;
                fileSaved = false;

                if (freeMode) {
                    freeMode = false;
                    invalidateOptionsMenu();
                }

                PrefsHelper.getInstance(ImageToTextActivity.this).putBoolean("_key_updated_db_from_sharedpref", false);

                FirebaseReporter.pushUsage(ImageToTextActivity.this);

                final String text = recognizer.getText(result);
                loadNativeAd();

                showProcessingResult(true, false);

                // The text is stored before the fragment is replaced, so the rebuilt fragment is
                // created after "_temp_data_" already holds the new result.
                DataStore.put(ImageToTextActivity.this, String.class, "_temp_data_", text);
                textScanned = true;
                selectedTab = 0;
                updateTitle(selectedTab);
                if (bottomNavigation.getVisibility() == View.VISIBLE) {
                    bottomNavigation.setSelectedItemId(R.id.bot_nav_text);
                }
                showFragment(R.id.content, TextDetailsFragment.newInstance(true));

                if (text.isEmpty()) {
                    showMessageSnackbar(getResources().getString(R.string.not_text_found));
                }

                // On success the diagnostic record is stored locally with its time. Failures below
                // are uploaded together with an encoded device id.
                CrashInfo crashInfo = new CrashInfo("pro scan", "- single image processing\n"
                        + String.format("- image size %dx%d\n- succeed", w, h));
                crashInfo.initTime();
                DataStore.storeCrashInfo(ImageToTextActivity.this, crashInfo);
            }

            @Override
            public void onFailure(Exception e) {

                // The bitmap has not been recycled on this path, so its size can still be read. It
                // is also handed unchanged to the plain recognizer in the fallback branch.
                int w = bitmap.getWidth();
                int h = bitmap.getHeight();
                String deviceId = AppUtils.encodeDeviceId(android.provider.Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID));
                CrashInfo crashInfo = new CrashInfo("pro scan", "- single image processing\n"
                        + String.format("- image size %dx%d\n", w, h) + "- " + e.getLocalizedMessage());
                crashInfo.initTime();
                crashInfo.setException(true);
                try {
                    new FirebaseReporter(ImageToTextActivity.this).uploadCrashInfo(crashInfo, deviceId);
                } catch (Exception exc) {
                }

                // A SecurityException ends with a failure dialog asking for a Play services
                // update. Any other error retries with plain recognition, with showSnackbar set to
                // true.
                if (e instanceof SecurityException) {
                    if (bitmap != null) {
                        if (!bitmap.isRecycled()) {
                            bitmap.recycle();
                        }
                    }

                    loadNativeAd();

                    showProcessingResult(false, e instanceof SecurityException);
                } else {
                    runFreeScanRecognition(bitmap, true);
                }
            }
        }, languageCodes, unknownLanguageChecked);

    }

    /**
     * Runs plain recognition. showSnackbar is true only when this runs as the fallback after a
     * failed document scan, which changes which snackbar follows the result.
     */
    private void runFreeScanRecognition(final Bitmap bitmap, final boolean showSnackbar) {
        final TextRecognizer recognizer = new TextRecognizer();
        final int w = bitmap.getWidth();
        final int h = bitmap.getHeight();
        recognizer.recognizeText(bitmap, new TextRecognizer.ResultCallback<com.google.firebase.ml.vision.text.FirebaseVisionText>() {

            @Override
            public void onSuccess(com.google.firebase.ml.vision.text.FirebaseVisionText result) {

                if (bitmap != null) {
                    if (!bitmap.isRecycled()) {
                        bitmap.recycle();
                    }
                }

                final String text = recognizer.getText(result);

                loadNativeAd();

                showProcessingResult(true, false);

                DataStore.put(ImageToTextActivity.this, String.class, "_temp_data_", text);
                textScanned = true;
                selectedTab = 0;
                updateTitle(selectedTab);
                if (bottomNavigation.getVisibility() == View.VISIBLE) {
                    bottomNavigation.setSelectedItemId(R.id.bot_nav_text);
                }
                showFragment(R.id.content, TextDetailsFragment.newInstance(true));

                CrashInfo crashInfo = new CrashInfo("free scan", "- single image processing\n"
                        + String.format("- image size %dx%d\n" + "- succeed", w, h));
                crashInfo.initTime();
                DataStore.storeCrashInfo(ImageToTextActivity.this, crashInfo);

                // After a fallback, an empty result offers a pro scan and a non-empty one shows
                // the pro-scan error with a retry action. Without fallback, only an empty result
                // gets a snackbar.
                if (showSnackbar) {
                    if (text.isEmpty()) {
                        showTryProSnackbar(getResources().getString(R.string.not_text_found));
                    } else {
                        showTryAgainSnackbar(getResources().getString(R.string.pro_scan_error));
                    }
                } else {
                    if (text.isEmpty()) {
                        showTryProSnackbar(getResources().getString(R.string.not_text_found));
                    }
                }
            }

            @Override
            public void onFailure(Exception e) {
                String deviceId = AppUtils.encodeDeviceId(android.provider.Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID));
                CrashInfo crashInfo = new CrashInfo("free scan", "- single image processing\n"
                        + String.format("- image size %dx%d\n", w, h) + "- " + e.getLocalizedMessage());
                crashInfo.initTime();
                crashInfo.setException(true);
                try {
                    new FirebaseReporter(ImageToTextActivity.this).uploadCrashInfo(crashInfo, deviceId);
                } catch (Exception exc) {
                }

                if (bitmap != null) {
                    if (!bitmap.isRecycled()) {
                        bitmap.recycle();
                    }
                }

                loadNativeAd();

                // A second Play services recognizer is built only to ask whether it is
                // operational. If it is, and the error is not the model-download wait message, the
                // generic failure dialog appears. Otherwise an exit-only dialog reports missing
                // dependencies.
                if (new com.google.android.gms.vision.text.TextRecognizer.Builder(ImageToTextActivity.this).build().isOperational() && !"Waiting for the text recognition model to be downloaded. Please wait.".equalsIgnoreCase(e.getLocalizedMessage())) {
                    showProcessingResult(false, e instanceof SecurityException);
                } else {
                    showErrorDialog(getResources().getString(R.string.free_scan_dependencies_not_available));
                }
            }
        });
    }

    /**
     * PAID collapses the ad holder to zero height. FREE acts only on an empty holder: it restores
     * a 50dp height if the holder was collapsed, builds the banner once and loads it, and any
     * exception leaves the holder empty.
     */
    private void loadBannerAd() {
        if (AppMode.adLicense == AppMode.LicenseType.PAID) {
            ((LinearLayout) findViewById(R.id.adHolder)).removeAllViews();
            ((LinearLayout) findViewById(R.id.adHolder)).getLayoutParams().height = 0;
        } else {
            if (((LinearLayout) findViewById(R.id.adHolder)).getChildCount() == 0) {
                if (((LinearLayout) findViewById(R.id.adHolder)).getLayoutParams().height == 0) {
                    ((LinearLayout) findViewById(R.id.adHolder)).getLayoutParams().height = AppUtils.dpToPx(this, 50.0F);
                }
                try {
                    if (bannerAd == null) {
                        bannerAd = new AdBanner.AdBannerBuilder(this)
                                .setAdmobUnitId(getResources().getString(R.string.admob_banner))
                                .setFanPlacementId(getResources().getString(R.string.fan_banner))
                                .setAdSize(com.google.android.gms.ads.AdSize.BANNER)
                                .setRefreshInterval(10)
                                .setContainer(findViewById(R.id.adHolder))
                                .build();
                    }
                    bannerAd.load();
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * Starts the background save. The context argument is not passed on; the task is always given
     * this activity.
     */
    public void saveTextToFile(Context context, String filename, String content) {
        new SaveFileTask(this, filename, content).execute();
    }

    /**
     * The share action picks the MIME type from the extension: ".pdf" becomes application/pdf,
     * everything else text/plain. It exposes the file through the FileProvider authority built
     * from the package name plus ".provider".
     */
    private void showFileSavedSnackbar(String message, int duration, final File file) {
        snackbar = Snackbar.make(rootLayout, message, duration);
        snackbar.setAction(SkuConstants.SHARE_ACTION, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                snackbar.dismiss();
                Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                sharingIntent.setType(file.getName().endsWith(".pdf") ? "application/pdf" : "text/plain");
                Uri uri = FileProvider.getUriForFile(ImageToTextActivity.this, getApplicationContext().getPackageName() + ".provider", file);
                sharingIntent.putExtra(Intent.EXTRA_STREAM, uri);
                sharingIntent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.share_intent_title));
                sharingIntent.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.share_intent_title));
                startActivity(Intent.createChooser(sharingIntent, getResources().getString(R.string.share_intent_title)));
            }
        });
        snackbar.setActionTextColor(Color.GREEN);
        if (bottomNavigation.getVisibility() == View.VISIBLE) {
            setSnackbarMargin(snackbar, AppUtils.dpToPx(this, 60.0F));
        }
        snackbar.show();
    }

    /**
     * The snackbar stays until acted on, and its action runs ProcessImageTask with proMode true,
     * so it retries a document scan.
     */
    private void showTryAgainSnackbar(String message) {
        snackbar = Snackbar.make(rootLayout, message, Snackbar.LENGTH_INDEFINITE);
        snackbar.setAction(getResources().getString(R.string.try_again), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                snackbar.dismiss();
                new ProcessImageTask(imagePath, true).execute();
            }
        });
        snackbar.setActionTextColor(Color.GREEN);
        if (bottomNavigation.getVisibility() == View.VISIBLE) {
            setSnackbarMargin(snackbar, AppUtils.dpToPx(this, 60.0F));
        }
        snackbar.show();
    }

    private void showTryProSnackbar(String message) {
        // In free mode the snackbar is indefinite and offers a pro scan. In pro mode it shows for
        // 10000 ms with no action, since a pro scan has already been used.
        snackbar = Snackbar.make(rootLayout, message, !proMode ? Snackbar.LENGTH_INDEFINITE : 10000);
        if (!proMode) {
            snackbar.setAction(getResources().getString(R.string.try_pro_scan), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    snackbar.dismiss();
                    startProScan();
                }
            });
            snackbar.setActionTextColor(Color.GREEN);
        }
        if (bottomNavigation.getVisibility() == View.VISIBLE) {
            setSnackbarMargin(snackbar, AppUtils.dpToPx(this, 60.0F));
        }
        snackbar.show();
    }

    private void showMessageSnackbar(String message) {
        snackbar = Snackbar.make(rootLayout, message, 10000);
        if (bottomNavigation.getVisibility() == View.VISIBLE) {
            setSnackbarMargin(snackbar, AppUtils.dpToPx(this, 60.0F));
        }
        snackbar.show();
    }

    /**
     * The snackbar's params may be CoordinatorLayout or FrameLayout params depending on its
     * parent, so the matching cast is chosen. For example, a 48px system bar plus 60dp at density
     * 2 (120px) gives a 168px bottom margin.
     */
    private void setSnackbarMargin(Snackbar snackbar, int height) {
        // The bottom margin is the system navigation-bar height plus the given height, e.g. the
        // bottom navigation's, so the snackbar shows above both.
        int margin = ScreenUtil.getNavigationBarHeight(this) + height;
        ViewGroup.LayoutParams layoutParams = snackbar.getView().getLayoutParams();
        if (layoutParams instanceof CoordinatorLayout.LayoutParams) {
            ((CoordinatorLayout.LayoutParams) layoutParams).setMargins(0, 0, 0, margin);
        } else {
            ((FrameLayout.LayoutParams) layoutParams).setMargins(0, 0, 0, margin);
        }
        snackbar.getView().setLayoutParams(layoutParams);
    }

    /**
     * Every tab sets an empty toolbar title.
     */
    private void updateTitle(int selectedTab) {
        getSupportActionBar().setTitle("");
    }

    /**
     * Refreshes purchases first, so a purchase just made counts. With processAgain true, free mode
     * and a PAID pro license, the bottom bar is shown and a document scan starts. The ad holder is
     * then collapsed for PAID or filled for FREE.
     */
    private void refreshAds(final boolean processAgain) {
        MyApplication.getInstance().updateAppMode();
        // Purchases are refreshed first so that proLicense reflects a purchase just made on the
        // IAP screen.
        final boolean onceMore = AppMode.proLicense == AppMode.LicenseType.PAID;
        if (freeMode && onceMore && processAgain) {
            if (bottomNavigation.getVisibility() == View.GONE)
                setBottomNavVisible(true);
            new ProcessImageTask(imagePath, onceMore).execute();
        }
        if (AppMode.adLicense == AppMode.LicenseType.PAID) {
            hideAdHolder();
        } else {
            loadBannerAd();
        }
    }

    private void hideAdHolder() {
        if (((LinearLayout) findViewById(R.id.adHolder)) != null) {
            ((LinearLayout) findViewById(R.id.adHolder)).removeAllViews();
            ((LinearLayout) findViewById(R.id.adHolder)).getLayoutParams().height = 0;
        }
    }

    private void openInAppPurchase() {
        openIapActivity(false);
    }

    @Override
    public void inAppPurchase(Dialog dialog, String item) {
        if (item != null) {
            if (item.equals("iap_ad_subs")) {
                dialog.dismiss();
                openIapActivity(true);
            } else {
                if (item.equals("iap_pro_scans")) {
                    dialog.dismiss();
                    openIapActivity(false);
                }
            }
        }
    }

    /**
     * Passes "subs" or "inapp" as the SKU type. The result comes back as request 101, which
     * refreshes ads.
     */
    private void openIapActivity(boolean isSubs) {
        Intent intent = new Intent(this, IAPActivity.class);
        intent.putExtra("_ie_sku_type", isSubs ? "subs" : "inapp");
        startActivityForResult(intent, 101);
    }

    public void showFragment(final int container, final Fragment fragment) {
        // Committing a fragment after the state has been saved throws IllegalStateException. So
        // while paused, the container and fragment are captured in a task that onPostResume runs
        // later.
        if (!resumed) {
            // The transaction is deferred until onPostResume
            PendingFragmentTask pendingTask = new PendingFragmentTask() {
                @Override
                public void execute() {
                    commitFragment(getContainerId(), getFragment());
                }
            };
            pendingTask.setContainerId(container);
            pendingTask.setFragment(fragment);
            pendingFragments.add(pendingTask);
        } else {
            commitFragment(container, fragment);
        }
    }

    /**
     * The tag is the fragment's class name, so at most one tag per fragment type exists, and the
     * latest replacement owns it.
     */
    private void commitFragment(int container, Fragment fragment) {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();

        fragmentTransaction.replace(container, fragment, fragment instanceof ItemListFragment ? ItemListFragment.class.getName() : TextDetailsFragment.class.getName());
        fragmentTransaction.commit();
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        while (!pendingFragments.isEmpty()) {
            pendingFragments.remove().execute();
        }
        if (needsNetworkRetry) {
            try {
                AdManager.getInstance().loadAd();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The 60dp bottom padding keeps content from sitting under the visible navigation bar. Hiding
     * the bar removes the padding.
     */
    private void setBottomNavVisible(boolean visibility) {
        if (visibility) {
            bottomNavigation.setVisibility(View.VISIBLE);
            findViewById(R.id.content).setPadding(0, 0, 0, AppUtils.dpToPx(this, 60.0F));
        } else {
            bottomNavigation.setVisibility(View.GONE);
            findViewById(R.id.content).setPadding(0, 0, 0, 0);
        }
    }

    /**
     * When the user declines the settings prompt, the image is scanned with plain recognition.
     */
    @Override
    public void onSettingsDeclined() {
        new ProcessImageTask(imagePath, false).execute();
    }

    @Override
    public void onViewLoaded(final View root) {
        if (AppMode.adLicense == AppMode.LicenseType.FREE) {
            try {
                final String nativeBannerId = getResources().getString(R.string.fan_native_banner);

                if (nativeBannerId == null || nativeBannerId.length() <= 0) {
                    return;
                }
                root.findViewById(R.id.adFrameLayoutHolder).setVisibility(View.VISIBLE);
                NativeAdHelper nativeHelper = new NativeAdHelper();
                nativeHelper.init();
                nativeHelper.setCloseable(true);
                nativeHelper.setBannerHeight(BannerHeight.HEIGHT_100);
                nativeHelper.setPlacementId(nativeBannerId);
                nativeHelper.load((LinearLayout) root.findViewById(R.id.adFrameLayoutHolder), this,
                        new NativeAdHelper.NativeAdListener() {

                            @Override
                            public void onAdLayoutDone(boolean hasError, View adView) {
                                if (!hasError) {
                                    try {
                                        AppUtils.applyAdMargin(ImageToTextActivity.this, adView, 15);
                                    } catch (Exception e) {
                                        return;
                                    } finally {
                                        root.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                // Adjust here margin of cancel button positioned on the top right corner
                                                ((ViewGroup.MarginLayoutParams) root.findViewById(R.id.btnClose).getLayoutParams()).setMargins(0, root.findViewById(R.id.mainContent).getHeight() - BitmapFactory.decodeResource(getResources(), R.drawable.cancel).getHeight() / 2, 0, 0);
                                                root.requestLayout();
                                            }
                                        });
                                    }
                                }

                            }

                        });

            } catch (Exception e) {

            }
        } else {
            root.findViewById(R.id.adFrameLayoutHolder).setVisibility(View.GONE);
        }
        root.post(new Runnable() {
            @Override
            public void run() {
                // Adjust here margin of cancel button positioned on the top right corner
                ((ViewGroup.MarginLayoutParams) root.findViewById(R.id.btnClose).getLayoutParams()).setMargins(0, root.findViewById(R.id.mainContent).getHeight() - BitmapFactory.decodeResource(getResources(), R.drawable.cancel).getHeight() / 2, 0, 0);
                root.requestLayout();
            }
        });
    }

    @Override
    public void onWatermarkRemoveRequested() {
    }

    /**
     * The reward dialog's watch button shows the reward ad directly. Failures are only printed.
     */
    @Override
    public void onWatchRequested() {
        try {
            AdManager.getInstance().showReward();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRetryRequested() {
        try {
            AdManager.getInstance().loadAd();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (adLoadingFragment != null && adLoadingFragment.getDialog() != null && adLoadingFragment.getDialog().isShowing()) {
            adLoadingFragment.showLoadingState();
        }
    }

    @Override
    public void onDialogAction(Dialog dialog, String tag) {
        dialog.dismiss();
        if (tag != null && tag.equalsIgnoreCase("_tag_net_")) {
            needsNetworkRetry = true;
            startActivity(new Intent(android.provider.Settings.ACTION_WIFI_SETTINGS));
        }
    }

    /**
     * The loaded and failed flags give the fragment its starting state. If AdManager throws, those
     * arguments are simply missing. The field keeps the fragment so the ad listener can update it
     * later.
     */
    void showAdLoadingFragment() {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();

        adLoadingFragment = new RewardAdDialogFragment();
        Bundle args = new Bundle();
        try {
            args.putBoolean("loaded", AdManager.getInstance().isRewardLoaded());
            args.putBoolean("failed", AdManager.getInstance().isRewardFailed());
        } catch (Exception e) {
            e.printStackTrace();
        }
        adLoadingFragment.setArguments(args);
        adLoadingFragment.show(ft, RewardAdDialogFragment.class.getName());
    }

    /**
     * Only builds the view and its two buttons: "no" dismisses, and "yes" opens the store page.
     * showRateDialogNow attaches it to a dialog.
     */
    void showRateDialog() {
        rateDialogView = new SimpleDialogView(this);
        rateDialogView.setTitle(getResources().getString(R.string.app_exit_dialog_title_rate))
                .setTitleSize(19.0F)
                .setTitleColor(getResources().getColor(R.color.primaryTextColor))
                .setMessage(getResources().getString(R.string.rate_us_dialog_message))
                .setMessageSize(14.0F)
                .setMessageColor(getResources().getColor(R.color.secondaryTextColor));
        View btnNoLayout = LayoutInflater.from(this).inflate(R.layout.view_single_text_btn, null);
        Button btnNo = (Button) btnNoLayout.findViewById(R.id.btnDialog);
        btnNo.setText(getResources().getString(R.string.app_exit_dialog_btn_rate_no));
        btnNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (activeDialog != null && activeDialog.isShowing()) {
                    activeDialog.dismiss();
                }
            }
        });
        View btnYesLayout = LayoutInflater.from(this).inflate(R.layout.view_single_text_btn, null);
        Button btnYes = (Button) btnYesLayout.findViewById(R.id.btnDialog);
        btnYes.setText(getResources().getString(R.string.app_exit_dialog_btn_rate_yes));
        btnYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (activeDialog != null && activeDialog.isShowing()) {
                    activeDialog.dismiss();
                }
                openMarketRating();
            }
        });
        rateDialogView.addButton(btnNoLayout)
                .addButton(btnYesLayout);
    }

    /**
     * Tries the market scheme first. When no app handles it, the browser form of the same store
     * page opens, and both use request 12345 to mark the app rated.
     */
    private void openMarketRating() {
        try {
            startActivityForResult(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())), 12345);
        } catch (ActivityNotFoundException e) {
            startActivityForResult(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName())), 12345);
        }
    }

    /**
     * Detaches the reused view from any earlier dialog before showing it again.
     */
    void showRateDialogNow() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(true);
        if (rateDialogView.getParent() != null) {
            ((ViewGroup) rateDialogView.getParent()).removeView(rateDialogView);
        }
        builder.setView(rateDialogView);
        activeDialog = builder.create();
        activeDialog.show();
    }

    /**
     * The counter cycles through 0, 1, 2. On a save that finds 2, the rating dialog is posted 300
     * ms later if the app is not rated yet, and the counter goes back to 0. For example, starting
     * from 0, the third save triggers it and returns false, which skips the interstitial for that
     * save.
     */
    private boolean onFileSavedCount() {
        boolean processFurther = true;
        int counter = DataStore.get(this, Integer.class, "_key_number_of_file_saved");
        if (counter == 2) {
            if (!DataStore.get(this, Boolean.class, "_key_rated_")) {
                new Handler(getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showRateDialogNow();
                    }
                }, 300);
                processFurther = false;
            }
        }
        counter = counter == 2 ? 0 : ++counter;
        DataStore.put(this, Integer.class, "_key_number_of_file_saved", counter);
        DataStore.flush(this);
        return processFurther;
    }

    /**
     * "yes" discards: it deletes the image and finishes. "no" only dismisses, so the user stays on
     * the screen with the text.
     */
    private void showUnsavedDialog() {
        AbstractDialogView unsaveDialog = new SimpleDialogView(this);
        unsaveDialog.setTitle(getResources().getString(R.string.without_saving_title))
                .setMessage(getResources().getString(R.string.widhout_saving_message));
        View btnYesLayout = LayoutInflater.from(this).inflate(R.layout.view_single_text_btn, null);
        Button btnYes = (Button) btnYesLayout.findViewById(R.id.btnDialog);
        btnYes.setText(getResources().getString(R.string.without_saving_btn_yes));
        btnYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (activeDialog != null && activeDialog.isShowing()) {
                    activeDialog.dismiss();
                }
                if (imagePath != null) {
                    try {
                        new File(imagePath).delete();
                    } catch (Exception e) {
                    }
                }
                finish();
            }
        });
        View btnNoLayout = LayoutInflater.from(this).inflate(R.layout.view_single_text_btn, null);
        Button btnNo = (Button) btnNoLayout.findViewById(R.id.btnDialog);
        btnNo.setText(getResources().getString(R.string.without_saving_btn_no));
        btnNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (activeDialog != null && activeDialog.isShowing()) {
                    activeDialog.dismiss();
                }
            }
        });
        unsaveDialog.addButton(btnYesLayout)
                .addButton(btnNoLayout);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(true);
        if (unsaveDialog.getParent() != null) {
            ((ViewGroup) unsaveDialog.getParent()).removeView(unsaveDialog);
        }
        builder.setView(unsaveDialog);
        activeDialog = builder.create();
        activeDialog.show();
    }

    /**
     * The flags tell the dialog which offers apply: ad removal while adLicense is FREE, and pro
     * scans while proLicense is FREE. The fragment is kept in purchaseDialog.
     */
    private void showAdInfoDialog() {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();

        IapDialogFragment iapDialogFragment = new IapDialogFragment();

        purchaseDialog = iapDialogFragment;
        Bundle args = new Bundle();
        args.putBoolean("REMOVE_AD", AppMode.adLicense == AppMode.LicenseType.FREE);
        args.putBoolean("ENABLE_PRO", AppMode.proLicense == AppMode.LicenseType.FREE);

        iapDialogFragment.setArguments(args);
        iapDialogFragment.show(ft, IapDialogFragment.class.getName());
    }

    /**
     * Saves in two steps. The text is first written as UTF-8 to a hidden temporary .txt file, and
     * then that file is rendered as a PDF or copied under the final name. Any exception or
     * OutOfMemoryError yields null, which the UI reports with a toast.
     */
    private class SaveFileTask extends AsyncTask<Void, Void, File> {
        private Context context;
        private String fileName;
        private String tempFileName;
        private String textContent;

        public SaveFileTask(Context context, String filename, String content) {
            this.context = context;
            this.fileName = filename;
            // The file name must contain a dot; lastIndexOf returns -1 otherwise, and substring
            // then throws here. For example, "notes.pdf" becomes ".temp_notes.txt".
            this.tempFileName = ".temp_" + filename.substring(0, filename.lastIndexOf(".")) + ".txt";
            this.textContent = content;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgress(getResources().getString(R.string.saving));
        }

        @Override
        protected void onPostExecute(File file) {
            super.onPostExecute(file);
            hideProgress();
            // On success the file is marked saved and handed to the media scanner. The
            // interstitial shows only in FREE mode, and only when onFileSavedCount has not just
            // scheduled the rating dialog.
            if (file != null) {
                fileSaved = true;
                new MediaScanner(ImageToTextActivity.this, file, null);
                boolean showInterstitial = onFileSavedCount();

                showFileSavedSnackbar(getResources().getString(R.string.file_saved), Snackbar.LENGTH_INDEFINITE, file);

                if (showInterstitial) {
                    try {
                        if (AppMode.adLicense == AppMode.LicenseType.FREE) {
                            InterstitialManager.getInstance().show(ImageToTextActivity.this);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else {
                Toast.makeText(ImageToTextActivity.this, getResources().getString(R.string.could_not_save), Toast.LENGTH_LONG).show();
            }
        }

        @Override
        protected File doInBackground(Void... params) {
            File file = null;
            File dir = new File(DataStore.getSaveDirectory(context));
            if (!dir.exists()) {
                // mkdir creates only the last directory level. If a parent is missing, the write
                // below fails and returns null.
                dir.mkdir();
            }
            try {
                File tempFile = new File(dir, tempFileName);
                try (BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(tempFile), "UTF8"))) {
                    writer.write(textContent);
                    writer.flush();
                }
                if (fileName.endsWith(".pdf")) {
                    file = new File(dir, fileName);
                    // The PDF page takes the screen's pixel size. The font size is converted from
                    // sp to pixels; for example, 16sp at a scale of 2 gives 32px.
                    DisplayMetrics displayMetrics = new DisplayMetrics();
                    getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
                    int pageHeight = displayMetrics.heightPixels;
                    int pageWidth = displayMetrics.widthPixels;
                    float fontSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, TextDetailsFragment.fontSize, getResources().getDisplayMetrics());
                    PdfWriter pdfWriter = new PdfWriter.PdfWriterBuilder()
                            .setPageWidth(pageWidth)
                            .setPageHeight(pageHeight)
                            .setFontSize(fontSize)
                            .setOutputDir(file.getParent() + "/")
                            .setFileName(fileName)
                            .build();
                    pdfWriter.writePdf(tempFile);
                } else {
                    file = new File(dir, fileName);
                    FileCopier.copy(tempFile, file);
                }
            } catch (Exception | OutOfMemoryError e) {
                e.printStackTrace();
                file = null;
            }
            return file;
        }
    }

    /**
     * Its own imagePath and proMode shadow the activity's fields, so each run uses the values it
     * was built with, even if those fields change later.
     */
    private class ProcessImageTask extends AsyncTask<Void, Void, Bitmap> {
        private String imagePath;
        private boolean proMode;

        public ProcessImageTask(String path, boolean proMode) {
            this.imagePath = path;
            this.proMode = proMode;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Any visible snackbar, such as a retry offer, is dismissed before the non-cancelable
            // processing dialog opens.
            if (snackbar != null) {
                try {
                    snackbar.dismiss();
                } catch (Exception e) {
                }
            }
            if (proMode) {
                monetizeDialogView.setTitle(getResources().getString(R.string.monetize_process_dialog_message_pro));
            } else {
                monetizeDialogView.setTitle(getResources().getString(R.string.monetize_process_dialog_message_free));
            }
            showProcessingDialog(proMode);
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            super.onPostExecute(bitmap);
            if (bitmap != null) {
                // A document scan runs only when it was requested and at least one pro scan
                // remains. For example, with proMode true and 0 scans left, plain recognition runs
                // without the fallback snackbar.
                boolean isFreeScanAvailable = DataStore.getProScanLeft(ImageToTextActivity.this) > 0L;

                if (proMode && isFreeScanAvailable) {
                    runProScanRecognition(bitmap, proMode);
                } else {
                    runFreeScanRecognition(bitmap, false);
                }

            } else {
                loadNativeAd();
                showProcessingResult(false, false);
            }
        }

        @Override
        protected Bitmap doInBackground(Void... params) {
            // Every throwable from decoding or rotating leaves the bitmap null, which
            // onPostExecute treats as a failure. After a rotation error, even an already decoded
            // bitmap is not returned.
            Bitmap bitmap = null;
            try {
                // Scale the image down to 512 to save memory
                bitmap = BitmapUtils.decodeScaledBitmap(ImageToTextActivity.this, imagePath, 512, 512);
                bitmap = BitmapUtils.correctOrientation(bitmap, imagePath);
            } catch (NullPointerException e) {
            } catch (Throwable e) {
            }
            return bitmap;
        }
    }

    /**
     * Reads an earlier saved text file back into "_temp_data_" and shows the text tab, behind a
     * loading spinner.
     */
    private class LoadTextTask extends AsyncTask<Void, Void, String> {
        private String filePath;

        public LoadTextTask(String path) {
            this.filePath = path;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgress(getResources().getString(R.string.loading));
        }

        @Override
        protected void onPostExecute(String text) {
            super.onPostExecute(text);
            hideProgress();
            DataStore.put(ImageToTextActivity.this, String.class, "_temp_data_", text);
            selectedTab = 0;
            showFragment(R.id.content, TextDetailsFragment.newInstance(true));
            updateTitle(selectedTab);
        }

        @Override
        protected String doInBackground(Void... params) {
            // Each line gets a trailing "\n", including the last one, so a file containing "a" and
            // "b" yields "a\nb\n". On any read error the result stays "", because the text is only
            // assigned after the loop.
            String text = "";
            BufferedReader reader = null;
            try {
                reader = new BufferedReader(new InputStreamReader(new FileInputStream(filePath), "UTF8"));
                String textLine = reader.readLine();
                StringBuilder builder = new StringBuilder();

                while (textLine != null) {
                    builder.append(textLine);
                    builder.append("\n");
                    textLine = reader.readLine();
                }
                text = builder.toString();
            } catch (Exception e) {
            } finally {
                if (reader != null) {
                    try {
                        reader.close();
                    } catch (IOException e) {
                    }
                }
            }
            return text;
        }
    }
}
