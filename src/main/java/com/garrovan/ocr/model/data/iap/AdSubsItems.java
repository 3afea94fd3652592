/*
 * Gson target for the "ad_subs_iap_items" JSON array of IAPItem; the constructor starts the list
 * empty, so a missing key leaves no null.
 */
package com.garrovan.ocr.model.data.iap;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class AdSubsItems {
    @SerializedName("ad_subs_iap_items")
    private ArrayList<IAPItem> mIapArrayList;

    public AdSubsItems() {
        this.mIapArrayList = new ArrayList<>();
    }

    public ArrayList<IAPItem> getIapArrayList() {
        return mIapArrayList;
    }
}
