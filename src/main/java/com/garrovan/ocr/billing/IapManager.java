/*
 * Connects to the Play billing library once per application. When the connection succeeds it reads
 * the owned subscriptions. Every purchase result goes through onPurchasesUpdated, whether it comes
 * from the store or from a launch that could not start. That method sets the adFree flag for
 * subscription skus, reports each purchase or a failure of pendingSku to the registered Callback,
 * and asks MyApplication to recompute AppMode. getInstance must have been given an Activity before
 * purchase runs, since the billing flow needs one to show in.
 */
package com.garrovan.ocr.billing;

import android.app.Activity;
import android.content.Context;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.garrovan.ocr.application.MyApplication;
import com.garrovan.ocr.model.data.iap.AdSubsItems;
import com.garrovan.ocr.model.data.iap.IAPItem;
import com.garrovan.ocr.util.SkuConstants;
import com.google.gson.Gson;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * The app's link to the store: buys pro-scan packs and ad-removal subscriptions and knows
 * whether a subscription is owned.
 */
public class IapManager implements PurchasesUpdatedListener {

    /**
     * Result of a purchase started with purchase(sku).
     */
    public interface Callback {
        void onPurchased(String sku, long purchaseTime);

        void onPurchaseFailed(String sku);
    }

    /**
     * Shared by all callers and rebuilt when the application context changes, so each application
     * gets its own billing client.
     */
    private static IapManager instance;

    private final Context appContext;
    private final BillingClient billingClient;
    /**
     * Held weakly so a stored screen can still be collected; once it is gone, purchase reports a
     * failure instead of launching.
     */
    private WeakReference<Activity> activityRef;
    private Callback callback;
    /**
     * The sku named in a failure report, because a failed result is handled without a purchase
     * list to take it from.
     */
    private String pendingSku;
    private boolean adFree;

    private IapManager(Context context) {
        appContext = context.getApplicationContext();
        billingClient = BillingClient.newBuilder(appContext).setListener(this).build();
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(int responseCode) {
                if (responseCode == BillingClient.BillingResponse.OK) {
                    // Runs only after a successful setup, so queryPurchases in refresh sees a
                    // ready client.
                    refresh();
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
            }
        });
    }

    /**
     * The latest activity passed in is the one a purchase flow starts from.
     */
    public static synchronized IapManager getInstance(Context context) {
        if (instance == null || instance.appContext != context.getApplicationContext()) {
            instance = new IapManager(context);
        }
        if (context instanceof Activity) {
            instance.activityRef = new WeakReference<>((Activity) context);
        }
        return instance;
    }

    public void setPurchaseCallback(Callback callback) {
        this.callback = callback;
    }

    /**
     * True while an ad-removal subscription is owned.
     */
    public boolean isAdFree() {
        return adFree;
    }

    public void purchase(String sku) {
        Activity activity = activityRef == null ? null : activityRef.get();
        pendingSku = sku;
        int response = BillingClient.BillingResponse.BILLING_UNAVAILABLE;
        // Without a ready client or a live activity, the response stays BILLING_UNAVAILABLE and is
        // then reported like any store failure.
        if (billingClient.isReady() && activity != null) {
            response = billingClient.launchBillingFlow(activity,
                    BillingFlowParams.newBuilder().setSku(sku).setType(getSkuType(sku)).build());
        }
        if (response != BillingClient.BillingResponse.OK) {
            // Routing the error through the store listener gives the callback the same
            // onPurchaseFailed(pendingSku) it would get from the store.
            onPurchasesUpdated(response, null);
        }
    }

    /**
     * Reads the owned subscriptions again and recomputes AppMode.
     */
    public void refresh() {
        if (billingClient.isReady()) {
            Purchase.PurchasesResult result = billingClient.queryPurchases(BillingClient.SkuType.SUBS);
            if (result.getResponseCode() == BillingClient.BillingResponse.OK) {
                // Any owned subscription counts as ad-free. A failed query keeps the previous
                // value, while updateAppMode below still runs.
                adFree = result.getPurchasesList() != null && !result.getPurchasesList().isEmpty();
            }
        }
        MyApplication.getInstance().updateAppMode();
    }

    @Override
    public void onPurchasesUpdated(int responseCode, List<Purchase> purchases) {
        if (responseCode == BillingClient.BillingResponse.OK && purchases != null) {
            for (Purchase purchase : purchases) {
                // Only subscription skus switch ads off. Pro-scan packs are left to the callback,
                // which receives every purchase together with its time.
                if (BillingClient.SkuType.SUBS.equals(getSkuType(purchase.getSku()))) {
                    adFree = true;
                }
                if (callback != null) {
                    callback.onPurchased(purchase.getSku(), purchase.getPurchaseTime());
                }
            }
            MyApplication.getInstance().updateAppMode();
        } else if (callback != null) {
            callback.onPurchaseFailed(pendingSku);
        }
    }

    /**
     * The ad-removal subscriptions are the ones listed in SkuConstants.iapAdSubs; every other sku
     * is a one-time pro-scan pack.
     */
    private String getSkuType(String sku) {
        try {
            // The list is parsed from JSON on each call. If parsing fails or the list is missing,
            // the catch falls through to INAPP.
            AdSubsItems subs = new Gson().fromJson(SkuConstants.iapAdSubs, AdSubsItems.class);
            for (IAPItem item : subs.getIapArrayList()) {
                if (item.getId() != null && item.getId().equals(sku)) {
                    return BillingClient.SkuType.SUBS;
                }
            }
        } catch (Exception ignored) {
        }
        return BillingClient.SkuType.INAPP;
    }
}
