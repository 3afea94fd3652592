/*
 * Gson target for the "iap_items" JSON array of ProScanIAP; the constructor starts the list empty,
 * so a missing key leaves no null.
 */
package com.garrovan.ocr.model.data.iap;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class ProScanIAPItems {
    @SerializedName("iap_items")
    private ArrayList<ProScanIAP> mIapArrayList;

    public ProScanIAPItems() {
        this.mIapArrayList = new ArrayList<>();
    }

    public ArrayList<ProScanIAP> getIapArrayList() {
        return mIapArrayList;
    }
}
