/*
 * One in-app purchase entry that Gson fills from the JSON keys "id" and "title".
 */
package com.garrovan.ocr.model.data.iap;

import com.google.gson.annotations.SerializedName;

public class IAPItem {
    @SerializedName("id")
    private String mId;

    @SerializedName("title")
    private String mTitle;

    public String getId() {
        return mId;
    }

    public String getTitle() {
        return mTitle;
    }
}
