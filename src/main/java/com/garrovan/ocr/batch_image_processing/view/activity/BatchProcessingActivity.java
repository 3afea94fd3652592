/*
 * Runs text recognition over a batch of images passed in by path and shows them as a three-column
 * grid. A run can be a free scan or a pro scan, which spends purchased pro-scan credits. A run
 * starts BatchProcessingService with the selected items. ProcessingResultReceiver then takes each
 * per-image local broadcast, updates that item and the grid, and tracks progress in pendingPaths
 * and unfinishedPaths, which are saved with the scan mode when the screen is recreated. Once every
 * image has reported, the shared progress dialog offers Try again (while some images still lack a
 * successful result) or Continue, which writes the joined texts to a cache file in the background
 * and opens ImageToTextActivity. Pro scans first pass a network check, a credit check and a
 * language-hint chooser; too few credits leads to the purchase screen, and returning from it
 * refreshes the counts and the ads.
 */
package com.garrovan.ocr.batch_image_processing.view.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mycool.photo_to_word_cool_Scanner.R;
import com.garrovan.ocr.ads.AdBanner;
import com.garrovan.ocr.application.MyApplication;
import com.garrovan.ocr.batch_image_processing.model.ProcessingItem;
import com.garrovan.ocr.batch_image_processing.util.ItemUtils;
import com.garrovan.ocr.batch_image_processing.service.BatchProcessingService;
import com.garrovan.ocr.batch_image_processing.view.adapter.ImageAdapter;
import com.garrovan.ocr.batch_image_processing.view.widget.MonetizeView;
import com.garrovan.ocr.billing.AppMode;
import com.garrovan.ocr.billing.IapManager;
import com.garrovan.ocr.broadcast.BannedUserMonitor;
import com.garrovan.ocr.firebaseutil.FirebaseReporter;
import com.garrovan.ocr.util.AppUtils;
import com.garrovan.ocr.util.DataStore;
import com.garrovan.ocr.util.DialogHelper;
import com.garrovan.ocr.util.PrefsHelper;
import com.garrovan.ocr.util.SkuConstants;
import com.garrovan.ocr.view.adapter.GridSpacingDecoration;
import com.garrovan.ocr.view.activity.ImageToTextActivity;
import com.garrovan.ocr.view.activity.iap.IAPActivity;
import com.garrovan.ocr.view.custom_view.AbstractDialogView;
import com.garrovan.ocr.view.custom_view.FreeScanDisabledView;
import com.garrovan.ocr.view.custom_view.FreeScanDrawbackView;
import com.garrovan.ocr.view.custom_view.NoLanguageHintView;
import com.garrovan.ocr.view.custom_view.SimpleDialogView;
import com.garrovan.ocr.view.dialog.IapDialogFragment;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Calendar;

/**
 * Also serves as the listener for declined settings and for purchase requests from the in-app
 * purchase dialog fragment, which reaches inAppPurchase with the chosen SKU.
 */
public class BatchProcessingActivity extends AppCompatActivity implements DialogHelper.SettingsDeclinedListener, IapDialogFragment.PurchaseHandler<String> {
    /**
     * Language hints chosen for the current pro scan. They are static, so every exit path (back,
     * discard, opening the result) resets them to null and false, so that a later batch starts
     * without them.
     */
    public static ArrayList<String> languageHints = null;
    public static boolean languageHintsAuto = false;
    /**
     * Shared by every dialog this screen shows. Each new dialog overwrites it, and the handlers
     * dismiss whatever it holds at the time.
     */
    private AlertDialog activeDialog;
    /**
     * The batch items in grid order. The index carried by each result broadcast refers to this
     * list, so its order must not change while a run is in progress.
     */
    private ArrayList<ProcessingItem> images;
    private ImageAdapter imageAdapter;
    /**
     * Paths that have not yet produced a successful result (status 1). Progress is computed as
     * images.size() minus its size.
     */
    private ArrayList<String> pendingPaths;
    /**
     * Paths that have not reported any result yet, whether successful or not. The run counts as
     * finished when this list is empty.
     */
    private ArrayList<String> unfinishedPaths;
    private ImageButton freeScanButton;
    private ImageButton proScanButton;
    /**
     * Set once a pro scan returns a successful result. While it is set and no result screen has
     * been opened, leaving the screen asks for confirmation first, and the flag is passed on to
     * the result screen.
     */
    private boolean cloudApiUsed = false;
    /**
     * Chooses which service start Try again repeats. It is saved with the instance state so a
     * recreated screen retries in the same mode.
     */
    private boolean proScanMode = false;
    private ProcessingResultReceiver resultReceiver;
    /**
     * A single progress view, built once in setupProgressView and moved into each new progress
     * dialog, so the progress and button states carry over from one dialog to the next.
     */
    private MonetizeView batchProgressView = null;
    private ProgressDialog progressDialog;
    /**
     * Set when the saved text has been handed to the result screen. After that, leaving no longer
     * asks for confirmation.
     */
    private boolean resultOpened;
    private IapManager iapManager;
    /**
     * Registered in onResume and unregistered in onPause, so it only acts while this screen is in
     * the foreground.
     */
    private BannedUserMonitor bannedUserMonitor = new BannedUserMonitor(this);
    private AdBanner adBanner;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_batch_image_processing);
        iapManager = IapManager.getInstance(this);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle(getResources().getString(R.string.batch_image_activity_title));
        // On a first start the items are built from the path list in the launching intent. On
        // recreation the saved items, with their statuses and texts, are used instead.
        if (savedInstanceState == null) {
            images = ItemUtils.toItems(getIntent().getStringArrayListExtra("_ie_multi_image_path_"));
        } else {
            images = savedInstanceState.getParcelableArrayList("_ie_multi_image_path_");
            cloudApiUsed = savedInstanceState.getBoolean("_cloud_api_used_");
        }
        // A run under way when the screen was recreated keeps its mode and working sets.
        proScanMode = savedInstanceState != null && savedInstanceState.getBoolean("_pro_scan_mode_");
        pendingPaths = savedInstanceState == null ? new ArrayList<String>() : savedInstanceState.getStringArrayList("_pending_paths_");
        unfinishedPaths = savedInstanceState == null ? new ArrayList<String>() : savedInstanceState.getStringArrayList("_unfinished_paths_");
        // The order matters here. updateScanUi sets the state of freeScanButton, so
        // setupScanButtons must run before it. setupProgressView reads images.size() for the bar's
        // maximum, so images must already be set.
        setupScanButtons();
        // The receiver is registered here and only removed in onDestroy, so results that arrive
        // while the screen is paused still update the items.
        registerResultReceiver();
        updateScanUi();
        setupProgressView();
        imageAdapter = new ImageAdapter(this);
        RecyclerView imageList = findViewById(R.id.listImage);
        imageList.setLayoutManager(new GridLayoutManager(this, 3, GridLayoutManager.VERTICAL, false));
        imageList.addItemDecoration(new GridSpacingDecoration(11, GridSpacingDecoration.GRID));
        imageList.setAdapter(imageAdapter);
        imageAdapter.setItems(images);
        // A run still awaiting results when the screen was recreated shows its progress again.
        if (unfinishedPaths.size() != 0) {
            showBatchProgress(proScanMode);
            // For example, with 5 images of which 2 are still pending, the restored bar shows 3.
            batchProgressView.setProgress(images.size() - pendingPaths.size());
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Saves the items and both path lists, so that a recreated screen can keep matching
        // incoming broadcasts against the same paths.
        outState.putParcelableArrayList("_ie_multi_image_path_", images);
        outState.putBoolean("_cloud_api_used_", cloudApiUsed);
        outState.putBoolean("_pro_scan_mode_", proScanMode);
        outState.putStringArrayList("_pending_paths_", pendingPaths);
        outState.putStringArrayList("_unfinished_paths_", unfinishedPaths);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // 101 is the request code launchIapActivity uses for the purchase screen. After
            // returning from it, the credit count, the free-scan button and the ads are refreshed,
            // since a purchase may have changed them.
            case 101:
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        updateScanUi();
                    }
                });
                break;
        }
    }


    @Override
    public void onBackPressed() {
        // Leaving after a successful pro scan, without having opened its result, asks for
        // confirmation first. Any other exit clears the static hints and finishes right away.
        if (!resultOpened && cloudApiUsed) {
            confirmDiscardDialog();
        } else {
            languageHints = null;
            languageHintsAuto = false;
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        bannedUserMonitor.register();
        if (adBanner != null)
            adBanner.resume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        bannedUserMonitor.unregister();
        if (adBanner != null)
            adBanner.pause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (adBanner != null)
            adBanner.destroy();
        // Unregistering stops broadcasts from reaching a receiver that would touch views of a
        // destroyed screen.
        if (resultReceiver != null)
            LocalBroadcastManager.getInstance(this).unregisterReceiver(resultReceiver);
        resultReceiver = null;
        // Dismissing the last shown dialog keeps it from outliving the window it belongs to.
        if (activeDialog != null)
            activeDialog.dismiss();
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }


    /**
     * The cache file is named by the current time in milliseconds, so repeated saves get separate
     * files. Its content is the text of every item joined by ItemUtils.joinTexts.
     */
    private void saveResultText() {
        File file =
                new File(this.getCacheDir(), Calendar.getInstance().getTimeInMillis() + ".txt");
        saveTextAsync(this, file.getPath(), ItemUtils.joinTexts(images));
    }

    /**
     * Each call creates a new dialog that cannot be cancelled. hideProgress dismisses it and
     * clears the field, which keeps the save from being interrupted from the user interface.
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

    public void saveTextAsync(Context context, String filePath, String text) {
        new SaveTextTask(context, filePath, text).execute();
    }

    void setupScanButtons() {
        freeScanButton = findViewById(R.id.scanFree);
        proScanButton = findViewById(R.id.scanPro);
        freeScanButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                freeScan();
            }
        });
        // Pro scan is gated in order: first network, then credits. Available credits are purchased
        // minus used, and they must cover every image. For example, with 10 purchased, 8 used and
        // 3 images, 2 is less than 3, so the not-enough dialog appears instead of the language
        // chooser.
        proScanButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!AppUtils.isNetworkConnected(BatchProcessingActivity.this)) {
                    DialogHelper.showNetworkErrorDialog(BatchProcessingActivity.this);
                } else if (PrefsHelper.getInstance(BatchProcessingActivity.this).getInt("in_app_purchase_pro_scan_item", 0)
                        - PrefsHelper.getInstance(BatchProcessingActivity.this).getInt("num_of_pro_scan_used", 0) < images.size()) {
                    showNotEnoughProDialog(-1);
                } else {
                    checkLanguageThenScan(false);
                }
            }
        });

    }

    /**
     * The scan flags are cleared before the choice. A free scan starts at once only when the
     * preference "free_scan_drawback_view_show" is true. Otherwise a dialog is shown first.
     */
    private void freeScan() {
        resetScanState();
        if (!PrefsHelper.getInstance(this).getBoolean("free_scan_drawback_view_show")) {
            showScanLimitDialog(freeScanButton);
        } else {
            showBatchProgress(false);
            startFreeScanService(false);
        }
    }

    private void showScanLimitDialog(View btn) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(true);
        // The warning view with Continue and Pro Scan buttons is used when the free-scan button is
        // activated (updateFreeScanButton does this when DataStore.getUp reaches 3) or when there
        // is no network. Otherwise an info view with only OK is shown, and no scan starts from it.
        if (freeScanButton.isActivated() || !AppUtils.isNetworkConnected(this)) {
            FreeScanDrawbackView view = new FreeScanDrawbackView(BatchProcessingActivity.this);
            view.setBtnContinueListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (activeDialog != null)
                        activeDialog.dismiss();
                    showBatchProgress(false);
                    startFreeScanService(false);
                }
            });
            view.setBtnProScanListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (activeDialog != null)
                        activeDialog.dismiss();
                    // Goes through the pro button's own click handler, so the network and credit
                    // checks still apply.
                    proScanButton.performClick();
                }
            });
            builder.setView(view);
        } else {
            FreeScanDisabledView view = new FreeScanDisabledView(BatchProcessingActivity.this);
            // Shows 3 minus the pro scans already used. For example, with 1 used, it shows 2.
            view.setMessage(3L - PrefsHelper.getInstance(this).getInt("num_of_pro_scan_used", 0));
            view.setBtnOkListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (activeDialog != null)
                        activeDialog.dismiss();
                }
            });
            builder.setView(view);
        }
        activeDialog = builder.create();
        activeDialog.show();
    }

    /**
     * Reached only after the language step. The credit check has already run in the pro button
     * handler, or in the positive handler of the no-hint dialog.
     */
    private void proScan() {
        resetScanState();
        showBatchProgress(true);
        startProScanService(false);

    }

    private void resetScanState() {
        cloudApiUsed = false;
        resultOpened = false;
    }

    /**
     * Refreshes the app mode first, because both the credit label and the choice between hiding
     * and loading ads depend on it.
     */
    private void updateScanUi() {
        MyApplication.getInstance().updateAppMode();
        long proScanLeft = DataStore.getProScanLeft(this);
        TextView label = findViewById(R.id.labelProScanLeft);
        label.setText(String.valueOf(proScanLeft));
        updateFreeScanButton();
        if(AppMode.adLicense == AppMode.LicenseType.PAID){
            hideAds();
        }else{
            loadAds();
        }
    }

    /**
     * Called once for each successful pro result, so a batch of n successes consumes up to n
     * credits, one at a time. Nothing is deducted when none are left. The counts and the ads are
     * then refreshed on screen.
     */
    private void finishProScanUsage() {
        if (DataStore.getProScanLeft(this) > 0) {
            DataStore.useProScans(this, 1);
        }
        PrefsHelper.getInstance(this).putBoolean("_key_updated_db_from_sharedpref", false);
        FirebaseReporter.pushUsage(this);
        updateScanUi();
    }

    @Override
    public void onSettingsDeclined() {
        // Declining the settings prompt falls back to the free-scan flow, through the free
        // button's handler.
        freeScanButton.performClick();
    }

    private void checkLanguageThenScan(boolean resume) {
        showLanguageHintChooser(resume, false);
    }

    /**
     * Both lists are refilled from the same ItemUtils.getPaths selection. With resume set to true,
     * the selection helpers decide which items go into the retry. The two lists must match the
     * items sent to the service, or the receiver will ignore or miscount their results.
     */
    private void startFreeScanService(boolean resume) {
        proScanMode = false;
        pendingPaths.clear();
        pendingPaths.addAll(ItemUtils.getPaths(images, resume));
        unfinishedPaths.clear();
        unfinishedPaths.addAll(ItemUtils.getPaths(images, resume));
        Intent serviceIntent = new Intent(this, BatchProcessingService.class);
        serviceIntent.putParcelableArrayListExtra("_ie_images_for_processing", ItemUtils.selectItems(images, resume));
        BatchProcessingService.start(this, serviceIntent);
    }

    /**
     * Same as startFreeScanService, except that the extra "_ie_from_pro_" marks the request.
     * Results carrying that flag are the ones that consume credits in the receiver.
     */
    private void startProScanService(boolean resume) {
        proScanMode = true;
        pendingPaths.clear();
        pendingPaths.addAll(ItemUtils.getPaths(images, resume));
        unfinishedPaths.clear();
        unfinishedPaths.addAll(ItemUtils.getPaths(images, resume));
        Intent serviceIntent = new Intent(this, BatchProcessingService.class);
        serviceIntent.putParcelableArrayListExtra("_ie_images_for_processing", ItemUtils.selectItems(images, resume));
        serviceIntent.putExtra("_ie_from_pro_", true);
        BatchProcessingService.start(this, serviceIntent);
    }

    /**
     * The chosen hints are stored in the static fields. An empty or null choice starts the scan
     * directly only when the preference "no_language_hint_selected" is set. Otherwise it asks
     * first, through showLanguageHintDialog.
     */
    private void showLanguageHintChooser(boolean resume, boolean cancelable) {
        DialogHelper.showLanguageDialog(this, new DialogHelper.LanguageSelectListener() {
            @Override
            public void onLanguagesSelected(ArrayList<String> hints, boolean auto) {
                languageHints = hints;
                languageHintsAuto = auto;
                if (languageHints == null || languageHints.size() == 0) {
                    if (PrefsHelper.getInstance(BatchProcessingActivity.this).getBoolean("no_language_hint_selected"))
                        proScan();
                    else
                        showLanguageHintDialog();

                } else {
                    proScan();
                }
            }
        });
    }


    private void showLanguageHintDialog() {
        NoLanguageHintView mainView = new NoLanguageHintView(this);
        mainView.setPositiveListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (activeDialog != null && activeDialog.isShowing()) {
                    activeDialog.dismiss();
                }
                // The credits are checked again here, so confirming without hints starts the scan
                // only while the credits still cover every image. If they do not, the dialog just
                // closes.
                if (PrefsHelper.getInstance(BatchProcessingActivity.this).getInt("in_app_purchase_pro_scan_item", 0)
                        - PrefsHelper.getInstance(BatchProcessingActivity.this).getInt("num_of_pro_scan_used", 0) >= images.size())
                    proScan();
            }
        });
        mainView.setNegativeListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (activeDialog != null && activeDialog.isShowing()) {
                    activeDialog.dismiss();
                }
            }
        });

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(true);
        builder.setView(mainView);
        activeDialog = builder.create();
        activeDialog.show();
    }

    private void showNotEnoughProDialog(int quantity) {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getResources().getString(R.string.pro_scan_dialog_title));
        builder.setMessage(getResources().getString(R.string.pro_scan_not_enaough));
        builder.setCancelable(true);
        // The negative button of this dialog leads to the purchase screen. Cancelling the dialog
        // in any other way only closes it. The dialog is not stored in activeDialog.
        builder.setNegativeButton(getResources().getString(R.string.pro_scan_dialog_neg_btn), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                openIapOnCancel();
            }
        });
        builder.create().show();
    }

    private void openIapOnCancel() {
        launchIapActivity();
    }

    private void launchIapActivity() {
        Intent iapScreenIntent = new Intent(BatchProcessingActivity.this, IAPActivity.class);
        iapScreenIntent.putExtra("_ie_sku_type", "inapp");
        // The request code 101 brings control back to onActivityResult, which refreshes the credit
        // display after a purchase.
        startActivityForResult(iapScreenIntent, 101);
    }

    @Override
    public void inAppPurchase(Dialog dialog, String sku) {
        // A null SKU does nothing. The pro-scan SKU opens the full purchase screen. Any other SKU
        // is bought through IapManager, and only the watermark SKU dismisses the calling dialog
        // first.
        if (sku != null) {
            if (sku.equalsIgnoreCase(SkuConstants.SKU_PRO_SCAN)) {
                launchIapActivity();
            } else if (sku.equalsIgnoreCase(SkuConstants.SKU_WATERMARK)) {
                dialog.dismiss();
                iapManager.purchase(sku);
            } else
                iapManager.purchase(sku);
        }

    }


    private void confirmDiscardDialog() {
        AbstractDialogView simpleDialogView = new SimpleDialogView(this);
        simpleDialogView.setTitle(getResources().getString(R.string.without_saving_title));
        simpleDialogView.setMessage(getResources().getString(R.string.widhout_saving_message));
        View buttonView = LayoutInflater.from(this).inflate(R.layout.view_single_text_btn, null);
        Button btn = buttonView.findViewById(R.id.btnDialog);
        btn.setText(getResources().getString(R.string.without_saving_btn_yes));
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (activeDialog != null && activeDialog.isShowing()) {
                    activeDialog.dismiss();
                }
                // Confirming the discard resets the static hints just as a normal exit does, then
                // finishes without saving.
                languageHints = null;
                languageHintsAuto = false;
                finish();

            }
        });
        View buttonView2 = LayoutInflater.from(this).inflate(R.layout.view_single_text_btn, null);
        Button btn2 = buttonView2.findViewById(R.id.btnDialog);
        btn2.setText(getResources().getString(R.string.without_saving_btn_no));
        btn2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (activeDialog != null && activeDialog.isShowing()) {
                    activeDialog.dismiss();
                }
            }
        });
        simpleDialogView.addButton(buttonView).addButton(buttonView2);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(true);
        // A view can belong to only one parent, so it is detached before being placed in the new
        // dialog.
        if (simpleDialogView.getParent() != null)
            ((ViewGroup) simpleDialogView.getParent()).removeView(simpleDialogView);

        builder.setView(simpleDialogView);
        activeDialog = builder.create();
        activeDialog.show();

    }

    private void loadAds() {
        LinearLayout adholder = findViewById(R.id.adHolder);
        // When the ad license is paid, the holder is emptied and collapsed to zero height.
        // Otherwise a banner is added only when the holder is empty, so repeated refreshes do not
        // stack banners.
        if (AppMode.adLicense == AppMode.LicenseType.PAID) {
            adholder.removeAllViews();
            adholder.getLayoutParams().height = 0;
        } else {
            if (adholder.getChildCount() == 0) {
                // Restores the 50dp banner height if an earlier paid state collapsed the holder.
                if (adholder.getLayoutParams().height == 0)
                    adholder.getLayoutParams().height = AppUtils.dpToPx(this, 50.0F);
                // Any exception while building or loading leaves the screen usable, just without a
                // banner.
                try {
                    // The banner is built once and then reloaded, so onResume, onPause and
                    // onDestroy act on the same instance.
                    if (adBanner == null) {
                        adBanner = new AdBanner.AdBannerBuilder(this)
                                .setAdmobUnitId(getResources().getString(R.string.admob_banner))
                                .setFanPlacementId(getResources().getString(R.string.fan_banner))
                                .setRefreshInterval(10)
                                .setContainer(adholder)
                                .build();
                    }
                    adBanner.load();
                } catch (Exception ex) {

                }
            }
        }
    }

    private void hideAds() {
        LinearLayout adholder = findViewById(R.id.adHolder);
        if (adholder != null) {
            adholder.removeAllViews();
            adholder.getLayoutParams().height = 0;
        }
    }

    /**
     * The filter matches the action and category of the result broadcasts, which arrive through
     * LocalBroadcastManager on the main thread, so the receiver may update views directly.
     */
    private void registerResultReceiver() {
        resultReceiver = new ProcessingResultReceiver();
        IntentFilter filter = new IntentFilter("com.garrovan.image_to_text_OCR_scanner_text_recognizer_action");
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        LocalBroadcastManager.getInstance(this).registerReceiver(resultReceiver, filter);
    }

    private void setupProgressView() {
        batchProgressView = new MonetizeView(this);
        // The native ad slot in the progress view is shown only in the free license mode. If
        // populating it throws, the slot is hidden instead.
        if (AppMode.adLicense == AppMode.LicenseType.FREE) {
            try {
                batchProgressView.setNativeAdContainerVisibility(View.VISIBLE);
                MyApplication.getInstance().showNativeAd(this, (LinearLayout) batchProgressView.getNativeAdContainer());
            } catch (Exception ex) {
                batchProgressView.setNativeAdContainerVisibility(View.GONE);
            }
        } else {
            batchProgressView.setNativeAdContainerVisibility(View.GONE);
        }
        // The bar's maximum is the whole batch, even for a retry, because progress is always
        // computed as images.size() minus the pending count.
        batchProgressView.setProgressBarMax(images.size());
        batchProgressView.setProgress(0);
        batchProgressView.setBtnContinueClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Continue saves the joined text. The result screen opens after the background
                // write succeeds.
                if (activeDialog != null && activeDialog.isShowing())
                    activeDialog.dismiss();
                saveResultText();
            }
        });
        batchProgressView.setBtnTryClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Try again hides the outcome controls and restarts in the mode of the last run,
                // with resume set to true. The receiver shows the controls again once the retried
                // images have all reported.
                batchProgressView.setMessageVisibility(View.GONE);
                batchProgressView.setBtnTryVisibility(View.GONE);
                batchProgressView.setBtnContinueVisibility(View.GONE);
                if (!proScanMode)
                    startFreeScanService(true);
                else
                    startProScanService(true);
            }
        });
    }

    /**
     * The progress dialog cannot be cancelled, so the only ways out of it are its own Continue and
     * Try again buttons. Its message depends on the mode passed in, which shadows the field of the
     * same name.
     */
    private void showBatchProgress(boolean proScanMode) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(false);
        // Because the progress view is reused, it is removed from the previous dialog before being
        // added to this one. Otherwise the view would still have a parent and could not be added
        // again.
        if (batchProgressView.getParent() != null)
            ((ViewGroup) batchProgressView.getParent()).removeView(batchProgressView);
        if (AppMode.adLicense == AppMode.LicenseType.PAID)
            batchProgressView.setNativeAdContainerVisibility(View.GONE);
        batchProgressView.setCompleted(proScanMode ? getResources().getString(R.string.monetize_process_dialog_message_pro)
                : getResources().getString(R.string.monetize_process_dialog_message_free));
        builder.setView(batchProgressView);
        activeDialog = builder.create();
        activeDialog.show();
    }


    private void updateFreeScanButton() {
        // The button is activated once DataStore.getUp returns 3 or more. showScanLimitDialog
        // reads this state to choose which dialog to show.
        if (DataStore.getUp(this) >= 3L)
            freeScanButton.setActivated(true);
        else
            freeScanButton.setActivated(false);
    }

    /**
     * Handles one result per broadcast. For each result it updates the item, the grid, the
     * credits, and the two path lists that decide when the run is finished.
     */
    class ProcessingResultReceiver extends BroadcastReceiver {
        /**
         * Once set, this stays true for the life of the receiver, so later failure messages keep
         * asking for a Play services update.
         */
        private boolean playServicesError = false;

        @Override
        public void onReceive(Context context, Intent intent) {

            // A missing index gives -1 and a missing state gives 4. A missing index makes the
            // broadcast ignored.
            int index = intent.getIntExtra("_ie_index_", -1);
            int status = intent.getIntExtra("_ie_state_", 4);
            boolean fromPro = intent.getBooleanExtra("_ie_from_pro_", false);
            String text = intent.getStringExtra("_ie_data_");
            String path = intent.getStringExtra("_ie_image_path");
            // A result is ignored if it has no index, if the index is out of range, or if its path
            // belongs to neither working list, for example a late result from an earlier run.
            if (index == -1 || index >= images.size() || (!pendingPaths.contains(path) && !unfinishedPaths.contains(path)))
                return;
            // status 32: play services problem, status 1: image processed successfully
            if (status == 32) {
                playServicesError = true;
            }
            images.get(index).setStatus(status);
            images.get(index).setText(text);
            imageAdapter.refreshItem(index);
            // Only a successful result from a pro request marks the cloud API as used and consumes
            // a credit.
            if (fromPro && status == 1) {
                cloudApiUsed = true;
                finishProScanUsage();
            }
            // A failed result stays in pendingPaths, so it counts toward the number Try again
            // reports and is not counted as done.
            if (status == 1) {
                try {
                    pendingPaths.remove(path);
                } catch (Exception ex) {

                }
            }
            try {
                // Every reported result, successful or not, leaves unfinishedPaths. This is how
                // the end of a run is detected.
                unfinishedPaths.remove(path);
            } catch (Exception ex) {

            }
            // For example, with 5 images where 3 succeeded and 2 failed, pending holds 2, so the
            // bar shows 3 of 5.
            int completed = images.size() - pendingPaths.size();
            batchProgressView.setProgress(completed);
            // Once every image has reported, Continue is always offered. Try again and a message
            // appear only when some images have no successful result. The message names the count,
            // or asks for a Play services update if that error was seen.
            if (unfinishedPaths.size() == 0) {
                if (pendingPaths.size() != 0) {
                    batchProgressView.setMessageVisibility(View.VISIBLE);
                    batchProgressView.setMessage(playServicesError ? getResources().getString(R.string.update_play_services) : String.format(getResources().getString(R.string.batch_image_monetize_btn_try_message), pendingPaths.size()));
                    batchProgressView.setBtnTryVisibility(View.VISIBLE);
                }
                batchProgressView.setBtnContinueVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Writes the joined text off the main thread, then opens the result screen on success or shows
     * a toast on failure.
     */
    private class SaveTextTask extends AsyncTask<Void, Void, File> {

        private String textContent;
        private String filePath;

        public SaveTextTask(Context context, String filePath, String textContent) {
            this.filePath = filePath;
            this.textContent = textContent;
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
            // On success the result screen gets the file path, whether the cloud API was used, and
            // the pro license state. The static hints are then cleared and this screen finishes.
            if (file != null) {
                resultOpened = true;
                Intent resultIntent = new Intent(BatchProcessingActivity.this, ImageToTextActivity.class);
                resultIntent.putExtra("savedTextFileLocation", file.getPath());
                resultIntent.putExtra("_cloud_api_used_", cloudApiUsed);
                resultIntent.putExtra("_free_", false);
                resultIntent.putExtra("_pro_", AppMode.proLicense == AppMode.LicenseType.PAID);
                languageHints = null;
                languageHintsAuto = false;
                BatchProcessingActivity.this.startActivity(resultIntent);
                BatchProcessingActivity.this.finish();
            } else {
                Toast.makeText(BatchProcessingActivity.this, getResources().getString(R.string.could_not_save), Toast.LENGTH_LONG).show();
            }
        }

        @Override
        protected File doInBackground(Void... params) {
            File file = null;
            try {
                file = new File(this.filePath);
                // Text is written as UTF-8 regardless of the platform default charset. The file is
                // closed whether or not the write succeeds.
                try (Writer output = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file), "UTF8"))) {
                    output.write(textContent);
                    output.flush();
                }
            } catch (Exception | OutOfMemoryError e) {
                e.printStackTrace();
                file = null;
            }
            return file;
        }
    }

}
