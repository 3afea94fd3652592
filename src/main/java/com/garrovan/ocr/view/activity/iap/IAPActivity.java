/*
 * Lists purchasable items from a remote-config catalogue and buys the one tapped through the
 * shared IapManager. The activity registers itself as the manager's purchase callback in onCreate
 * and clears it in onDestroy. onItemClicked remembers the tapped item. onPurchased compares the
 * reported sku against that item to credit pro scans, reports the purchase and finishes with
 * RESULT_OK. The screen itself comes from the presenter's view factory: a LabeledView section with
 * one row per item, whose taps are routed back here.
 */
package com.garrovan.ocr.view.activity.iap;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.mycool.photo_to_word_cool_Scanner.R;
import com.garrovan.ocr.billing.IapManager;
import com.garrovan.ocr.firebaseutil.FirebaseReporter;
import com.garrovan.ocr.model.data.iap.AdSubsItems;
import com.garrovan.ocr.model.data.iap.IAPItem;
import com.garrovan.ocr.model.data.iap.ProScanIAP;
import com.garrovan.ocr.model.data.iap.ProScanIAPItems;
import com.garrovan.ocr.util.DataStore;
import com.garrovan.ocr.util.SkuConstants;
import com.garrovan.ocr.view.base.PresenterActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the pro-scan packs ("inapp") or the ad-removal subscriptions ("subs") of the extra
 * "_ie_sku_type" and buys the one tapped. Returns RESULT_OK after a purchase, else
 * RESULT_CANCELED; callers re-read AppMode themselves.
 */
public class IAPActivity extends PresenterActivity implements IapView.Listener, IapManager.Callback {

    private IapManager iapManager;
    /**
     * The item from the last tap, kept so onPurchased can tell what was bought. It is null until
     * the first tap.
     */
    private IAPItem purchasingItem;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_iap);

        Toolbar toolBar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolBar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Set first so that leaving by back or the up arrow without buying reports
        // RESULT_CANCELED.
        setResult(RESULT_CANCELED);
        iapManager = IapManager.getInstance(this);
        iapManager.setPurchaseCallback(this);

        // Any other value, or no extra at all, selects the pro-scan packs.
        boolean subs = "subs".equals(getIntent().getStringExtra("_ie_sku_type"));
        List<? extends IAPItem> items = loadItems(subs);
        // An empty catalogue still builds the titled section, just without rows.
        if (items.isEmpty()) {
            Toast.makeText(this, getResources().getString(R.string.iap_activity_no_items), Toast.LENGTH_LONG).show();
        }

        LinearLayout holder = (LinearLayout) findViewById(R.id.holderIap);
        String title = getResources().getString(subs ? R.string.iap_dialog_remove_ad : R.string.buy_scan_buy_pro);
        LabeledView labeledView = getPresenter().createViewFactory().createLabeledView(holder, title);
        labeledView.setItems(items);
        labeledView.addListener(this);
        holder.addView(labeledView.getView());
    }

    /**
     * The catalogue is the remote-config JSON kept in SkuConstants; JSON that cannot be read gives
     * an empty list.
     */
    private List<? extends IAPItem> loadItems(boolean subs) {
        try {
            if (subs) {
                AdSubsItems adSubsItems = new Gson().fromJson(SkuConstants.iapAdSubs, AdSubsItems.class);
                if (adSubsItems != null) {
                    return adSubsItems.getIapArrayList();
                }
            } else {
                ProScanIAPItems proScanItems = new Gson().fromJson(SkuConstants.iapProScans, ProScanIAPItems.class);
                if (proScanItems != null) {
                    return proScanItems.getIapArrayList();
                }
            }
        } catch (JsonSyntaxException e) {
        }
        // Reached on unreadable JSON and also when Gson returns null, which it does for empty
        // input.
        return new ArrayList<IAPItem>();
    }

    @Override
    public void onItemClicked(IAPItem item) {
        // Overwritten on each tap, so a second tap before a result arrives changes what
        // onPurchased compares against.
        purchasingItem = item;
        iapManager.purchase(item.getId());
    }

    /**
     * A pro-scan pack adds the number of scans its title starts with; a subscription is kept by
     * IapManager itself, which recomputes AppMode after this call.
     */
    @Override
    public void onPurchased(String sku, long purchaseTime) {
        // Scans are credited only when the result's sku matches the remembered pro-scan item.
        // Subscriptions fall through to reporting only.
        if (purchasingItem instanceof ProScanIAP && sku.equals(purchasingItem.getId())) {
            DataStore.addProScans(this, ((ProScanIAP) purchasingItem).getNumOfProScan());
            FirebaseReporter.pushUsage(this);
        }
        // Reported for every completed purchase, whether pro-scan or subscription.
        FirebaseReporter.pushIapInfo(this, sku, purchaseTime);
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onPurchaseFailed(String sku) {
        // A failed purchase leaves the screen open so another item can be tried.
        Toast.makeText(this, getResources().getString(R.string.iap_activity_purchase_failed), Toast.LENGTH_SHORT).show();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        // Cleared so the shared manager no longer calls into this destroyed activity.
        iapManager.setPurchaseCallback(null);
        super.onDestroy();
    }
}
